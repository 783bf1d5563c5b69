/*
 * Delayed task posted by the splash screen; when run, it moves on to the main activity.
 */
package at.syritec.rmbt.android.main;

class SplashRunnable implements Runnable {
    final ActivitySplashscreen splashscreen;

    SplashRunnable(ActivitySplashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void run() {
        splashscreen.loadNextActivity();
    }
}
