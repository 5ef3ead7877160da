package com.galvetia.hsmart.util;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * 액티비티의 윈도우 이벤트를 받기 위한 콜백 Wrapper
 * <p/>
 * 액티비티의 Window 콜백을 인스톨하고 사용자 입력이 있을때마다 세션 만료시간 연장 호출
 */
final class WindowCallbackWrapper implements Window.Callback {

    /**
     * The activity's original callback. Every forwarded call must reach it, or the activity never
     * sees that event.
     */
    private Window.Callback delegate;
    private Activity activity;

    WindowCallbackWrapper(Window.Callback delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    public final boolean dispatchGenericMotionEvent(MotionEvent arg0)//Activity.dispatchGenericMotionEvent : Called to process generic motion events. You can override this to intercept all generic motion events before they are dispatched to the window.
    {
        // Generic motion and key events restart the session timer. startTimer itself drops repeats
        // that arrive within 5 s.
        ActivityObserver.instance.startTimer(activity);
        return delegate.dispatchGenericMotionEvent(arg0);
    }

    public final boolean dispatchKeyEvent(KeyEvent arg0) //Activity.dispatchKeyEvent : Called to process a key event before it is dispatched to the view hierarchy. This allows the activity to take preemptive action in response to key events prior to normal dispatch to the view hierarchy.
    {
        ActivityObserver.instance.startTimer(activity);
        return delegate.dispatchKeyEvent(arg0);
    }

    public final boolean dispatchKeyShortcutEvent(KeyEvent arg0) //Activity.dispatchKeyShortcutEvent :Also called by the default handling for the Window.Callback.dispatchKeyShortcutEvent(android.view.KeyEvent) method so that implementations with a custom Window.Callback wrapper get the same behavior.
    {
        // Shortcut, accessibility and trackball events pass straight through without extending the
        // session.
        return delegate.dispatchKeyShortcutEvent(arg0);
    }

    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent arg0) {
        return delegate.dispatchPopulateAccessibilityEvent(arg0);
    }

    public final boolean dispatchTouchEvent(MotionEvent arg0) //Activity.dispatchTouchEvent : Called to process touch screen events. You can override this to intercept all touch screen events before they are dispatched to the window.
    {
        // Touch goes through refresh, which makes the same startTimer call.
        ActivityObserver.refresh(activity);
        return delegate.dispatchTouchEvent(arg0);
    }

    public final boolean dispatchTrackballEvent(MotionEvent arg0) //Activity.dispatchTrackballEvent : Called to process trackball events. You can override this to intercept all trackball events before they are dispatched to the window.
    {
        return delegate.dispatchTrackballEvent(arg0);
    }

    /**
     * Action-mode start and finish callbacks are not forwarded to the delegate.
     */
    public final void onActionModeFinished(ActionMode mode) {
    }

    public final void onActionModeStarted(ActionMode mode) {
    }

    /**
     * The remaining lifecycle, panel and menu callbacks are forwarded unchanged.
     */
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    public final void onContentChanged() {
        delegate.onContentChanged();
    }

    public final boolean onCreatePanelMenu(int arg0, Menu arg1) //Activity.onCreatePanelMenu : Default implementation of Window.Callback.onCreatePanelMenu(int, android.view.Menu) for activities.
    {
        return delegate.onCreatePanelMenu(arg0, arg1);
    }

    public final View onCreatePanelView(int arg0) {
        return delegate.onCreatePanelView(arg0);
    }

    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    public final boolean onMenuItemSelected(int arg0, MenuItem arg1) {
        return delegate.onMenuItemSelected(arg0, arg1);
    }

    public final boolean onMenuOpened(int arg0, Menu arg1) {
        return delegate.onMenuOpened(arg0, arg1);
    }

    public final void onPanelClosed(int arg0, Menu arg1) {
        delegate.onPanelClosed(arg0, arg1);
    }

    public final boolean onPreparePanel(int arg0, View arg1, Menu arg2) //called if a view is not created by onCreatePanelView(int) to prepare for the creation of a panel window.
    {
        return delegate.onPreparePanel(arg0, arg1, arg2);
    }

    public final boolean onSearchRequested() //Activity.onSearchRequested: There are variety of events that could cause the search dialog to come up, the simplest being a long-press of the search call. You may override this to customize the search dialog before it is displayed. Note that this method will be called if searchable is enabled regardless of whether the keypress wakes up the device. onKeyLongPress()
    //Callback method to be invoked when search should be called for this window, to customize the parameters that are used to start it.
    {
        return delegate.onSearchRequested();
    }

    public final boolean onSearchRequested(SearchEvent arg0) { //Activity.onSearchRequested(SearchEvent)Called when this window is going to be used to search. Override if you want to do your own search processing. Otherwise, onSearchRequested() will be called.
        // Forwards to the delegate, as the no-argument overload does.
        return delegate.onSearchRequested(arg0);
    }

    public final void onWindowAttributesChanged(WindowManager.LayoutParams arg0) {
        delegate.onWindowAttributesChanged(arg0);
    }

    public final void onWindowFocusChanged(boolean arg0) {
        delegate.onWindowFocusChanged(arg0);
    }

    /**
     * Both overloads forward to the delegate.
     */
    public final ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback arg0) {
        return delegate.onWindowStartingActionMode(arg0);
    }

    public final ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback arg0, int arg1) {
        return delegate.onWindowStartingActionMode(arg0, arg1);
    }

}
