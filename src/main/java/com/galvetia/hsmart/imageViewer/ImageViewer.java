/*
 * Activity that pages through images made for an attachment. addFooterView builds the navigation
 * bar and page view, creates the model, registers itself as its listener and gives the intent
 * extras to a controller that shows the first page. Results come back through onImageEvent, which
 * posts its UI work to the UI thread, and onImageError. A wait dialog stays up during loading
 * until hideProgress dismisses it. The page menu is rebuilt after each event and opened from the
 * options menu.
 */
package com.galvetia.hsmart.imageViewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.util.DialogHelper;
import com.galvetia.hsmart.util.ResourceUtil;

import java.io.IOException;

public class ImageViewer extends BaseActivity implements ImageEventListener, ImageViewerCallback {
	
	
	
	/**
	 * Package-visible so the listeners and runnables here can call showNext, showPrevious,
	 * showImage and reload on it.
	 */
	ImageViewerController pager;
	/**
	 * Source of ImageEvent callbacks; this activity registers on it in addFooterView and
	 * unregisters in onBackPressed.
	 */
	private ImageViewerModel pageController;
    
    /**
     * Set by buildPageMenu and opened by onCreateOptionsMenu; addFooterView builds a first one.
     */
    private AlertDialog.Builder pageMenuBuilder;
    
    ImageViewerNavBar pageBar;
    
    PageView pageView;
    
    /**
     * The current wait dialog; showWaitDialog replaces it, and hideProgress only dismisses it
     * without clearing the reference.
     */
    private ProgressDialog progressDialog2 = null;
    
    /**
     * Fully transparent, so the navigation buttons show only their drawable images.
     */
    private static int transparentColor = Color.argb(0x00, 0x00, 0x00, 0x00);
    
    /**
     * 페이지 이동 메뉴를 만든다. 아직 모든 페이지를 받지 않았으면 마지막에 "더 보기" 항목을 둔다.
     */
    void buildPageMenu(int imageCount, boolean isCompleted) {
        // Index 0 is home and each index after it equals its page number. For example, 3 pages
        // completed gives [home, 1 Page, 2 Page, 3 Page]; not completed adds one more entry at the
        // end.
        String items[];
        if (isCompleted) {
            int k = 0;
            items = new String[imageCount + 1];
            items[k] = "홈으로";
            for (int i = k + 1; i < imageCount+1; i++) {
                items[i] = i + " Page";
            }
        } else {
            int k = 0;
            items = new String[imageCount + 1 + 1];
            items[k++] =  "홈으로";
            for (int i = k; i < items.length - 1; i++) {
                items[i] = i + " Page";
            }
            items[items.length-1] = "더 보기";
        }
        
        if (items.length == 0) {
            Toast.makeText(this, "목록이 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The activity is passed both as owner and as the adapter's Context.
        PageListAdapter adapter = new PageListAdapter(this, this, items);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("페이지 이동");
        // PageSelectListener passes the clicked position, indexed as above, to pager.showImage.
        builder.setAdapter(adapter, new PageSelectListener(this));
        
        // Only the builder is kept, and each menu open creates a fresh dialog from it.
        pageMenuBuilder = builder;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls read its extras.
        setIntent(intent);
    }
    
    /**
     * 메뉴 클릭 시 페이지 이동 대화상자를 표시한다.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the system menu from showing; the page dialog opens each time the
        // framework creates the options menu.
        pageMenuBuilder.create().show();
        return false;
    }
    
    /**
     * 프로그레스 대화상자(Dialog)를 표시한다.
     * 
     * @return 표시한 대화상자
     */
    private ProgressDialog showWaitDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("잠시만 기다려 주십시오.");
        // Back while waiting reloads the pager and closes this dialog instead of leaving the
        // activity.
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();
        // Stored so hideProgress and onLoadingStarted can find it; any earlier reference is
        // overwritten.
        this.progressDialog2 = dialog;
        return dialog;
    }
    
    /**
     * Does nothing when no dialog exists yet or it is already hidden.
     */
    public final void hideProgress() {
        if (this.progressDialog2 != null) {
            if (this.progressDialog2.isShowing()) {
                this.progressDialog2.dismiss();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityObserver.install(this);
    }

    
    @Override
    public final void onLoadingStarted() {
        // A new dialog is opened only when none exists or the last one is hidden, so repeated
        // calls during a load don't stack dialogs.
        if (this.progressDialog2 != null) {
            if (!this.progressDialog2.isShowing()) {
                this.showWaitDialog();
            } 
        } else {
            this.showWaitDialog();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These steps run after super.onBackPressed returns: the model stops notifying this
        // activity before the pager reloads and preloads, and then the dialog is closed.
        this.pageController.removeListener(this);
        this.pager.reload();
        this.pager.preloadInBackground();
        hideProgress();
        super.finish();
    }
    

    /**
     * These hooks are empty because this screen builds its whole layout in addFooterView.
     */
    @Override
    protected final void addHeaderView(View view) {
    }

    @Override
    protected final void addBottomView(LinearLayout view) {
    }

    @Override
    protected final void onWebViewReady(WebView webView, String url) {
    }

    @Override
    protected final void addLayoutView(LinearLayout view) {
    }

    @Override
    protected final void onPageLoaded(WebView webView, String url) {
    }

    @Override
    protected final void addFooterView(LinearLayout view) {
        // A vertical white column with the navigation bar on top and the page view taking the
        // remaining space.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(ViewLayouts.fillParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        pageBar = new ImageViewerNavBar(this);
        // Fixed ids 10001 and 10002 pick the previous and next buttons out of the nav bar.
        ImageButton prevBtn = (ImageButton) pageBar.findViewById(10001);
        ImageButton nextBtn = (ImageButton) pageBar.findViewById(10002);
        prevBtn.setBackgroundColor(transparentColor);
        nextBtn.setBackgroundColor(transparentColor);

        prevBtn.setOnClickListener(new PrevPageListener(this));
        nextBtn.setOnClickListener(new NextPageListener(this));

        // All three images load from nativeDir; one IOException skips the images after it, but the
        // layout continues.
        try {
            String bgPath = AppConfig.nativeDir + "/bg_title.png";
            String prevBtnPath = AppConfig.nativeDir + "/btn_prev_img.png";
            String nextBtnPath = AppConfig.nativeDir + "/btn_next_img.png";

            pageBar.setPageText("1 Page").setBackgroundDrawable(ImageWrapper.loadHttpDrawable(bgPath, this));
            prevBtn.setImageDrawable(ImageWrapper.loadHttpDrawable(prevBtnPath, this));
            nextBtn.setImageDrawable(ImageWrapper.loadHttpDrawable(nextBtnPath, this));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Placeholder menu with home, page 1 and a "more" entry until the first ImageEvent
        // rebuilds it.
        this.buildPageMenu(1, false);
		
        layout.addView( this.pageBar, ViewLayouts.fillWrapParams);

        // These repeat the settings above and add centering of the children.
        layout.setLayoutParams(ViewLayouts.fillParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
		
		this.pageView = new androidx.appcompat.ImagePageView(this);
        
        layout.addView(this.pageView.getPageView(), ViewLayouts.weightedFillParams);        

        view.addView(layout);        
        
        // The model exists and this activity is registered before showCurrent runs, so the first
        // result reaches onImageEvent or onImageError.
        this.pageController = new ImageViewerModel();
        this.pageController.addListener(this);
        

        
        Intent intent = this.getIntent();
        // delay_time defaults to 0 when absent; absent string extras are null and go to the
        // controller unchanged.
        int timeMillis = intent.getIntExtra("delay_time", 0);
        String clientKey = intent.getStringExtra("conversion_id");
        String serverKey = intent.getStringExtra("server_id"); 
        String ssoKeyL= intent.getStringExtra("cache_key"); 
        String pathP = intent.getStringExtra("cache_name"); 
        
           
        this.pager = new ImageViewerController(this, this.pageController, clientKey, timeMillis,serverKey,ssoKeyL,pathP);
        
        // 첨부파일이 이미지가 아닌 경우에도 첫 번째 이미지를 표시한다.
        Logger.logInfo("[ImageViewer]", "B810 - in case attahcment is office file or etc except for image, show a first image");
        pager.showCurrent();
               
    }
    
    @Override
    public final void onImageEvent(ImageEvent e) {
        // Posted with runOnUiThread so the view updates run on the UI thread, whichever thread
        // calls this.
        ImageEventRunnable wr = new ImageEventRunnable(this, e);
        this.runOnUiThread(wr);
    }
    
    @Override
    public final void onImageError(ImageEvent e) {
        // FAIL_NO_MORE_IMAGE keeps the viewer open, rebuilding the menu and showing an alert. The
        // five listed failure codes show a confirm dialog whose button finishes the activity.
        // INIT, SUCCESS_OK and FAIL_REQUEST_CANCELED only hide the progress dialog.
        switch (e.getResultCode()) {
        case FAIL_NO_MORE_IMAGE:
            this.runOnUiThread(new ShowPageRunnable(this, e));
            DialogHelper.showAlertOnUiThread(ImageViewer.this, "존재하지 않는 페이지입니다.");
            break;
        case FAIL_SMARF_EXCEPTION:
        case FAIL_SERVER_EXCPETION:
        case FAIL_IMAGE_CONVERSION:
        case FAIL_NOT_EXISTED_IMAGE:
        case FAIL_RETRY_REQUEST_OVER:
            String errorMesg = AppUtil.getErrorMessage(this.getApplicationContext(), e.getError());
            // An empty message from AppUtil falls back to a generic load-failure text.
            if (errorMesg.length() <= 0) {
                errorMesg = "이미지 불러오기에 실패하였습니다.";
            }
            DialogHelper.showConfirmDialog(ImageViewer.this, errorMesg, new ExitOnClickListener(this));
        }
        // Reached for every result code, including those not listed in the switch.
        hideProgress();
    }
    
    @Override
    public final void onLastItem() {
        DialogHelper.showAlertOnUiThread(ImageViewer.this, "마지막 항목입니다.");
    }

    @Override
    public final void onOpenRequested() {
        // The application object must be a Smart2ProcessController, or this cast throws
        // ClassCastException.
        Smart2ProcessController controller = (Smart2ProcessController) getApplication();
        Class<?> targetClass = controller.getPageClass(Smart2ProcessController.homeActivityKey);
        Intent intent = new Intent(ImageViewer.this, targetClass);
        // CLEAR_TOP with SINGLE_TOP returns to an existing home activity, closing the activities
        // above it, including this viewer, and delivers the intent to that activity's onNewIntent
        // instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Zoom animations are looked up by resource name at run time.
        overridePendingTransition(ResourceUtil.getResourceId(getApplicationContext(), "anim", "zoom_enter"),
                ResourceUtil.getResourceId(getApplicationContext(), "anim", "zoom_exit"));
    }
}
