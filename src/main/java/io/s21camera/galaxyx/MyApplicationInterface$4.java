package io.s21camera.galaxyx;

final class MyApplicationInterface$4 implements Runnable {
	final MyApplicationInterface applicationInterface;

	MyApplicationInterface$4(MyApplicationInterface applicationInterface) {
		this.applicationInterface = applicationInterface;
	}

	@Override
	public final void run(){
		// Does nothing when host is null, so a late run has no effect.
		if(applicationInterface.host != null){
			applicationInterface.host.updateUi();
		}
	}
}
