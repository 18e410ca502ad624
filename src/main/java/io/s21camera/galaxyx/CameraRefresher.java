/*
 * A Runnable, so this work happens only when whoever holds it calls run, on that caller's thread.
 */
package io.s21camera.galaxyx;

final class CameraRefresher implements Runnable {
	final MainActivity activity;

	CameraRefresher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run(){
		// The camera refresh runs first; mainPage init is skipped while it is null.
		activity.refreshCamera();

		if(activity.mainPage != null){
			activity.mainPage.onInit();
		}
	}
}
