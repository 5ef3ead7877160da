package com.galvetia.parecis.bizmob.view;

import com.galvetia.hsmart.view.HomeActivity;

/**
 * The app's home page (HOME_ACTIVITY): the framework's home screen.
 */
public class ImpHomeActivity extends HomeActivity {
}
