package io.s21camera.galaxyx;

final class MainActivity$9 implements Runnable {
	final MainActivity activity;

	MainActivity$9(MainActivity activity) {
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
