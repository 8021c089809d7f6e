/*
 * Passes uncaught exceptions to BaseApplication.restartApp, which relaunches Main and kills the
 * process.
 */
package com.zenmedor.shike;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final BaseApplication app;

	CrashHandler(BaseApplication app)
	{
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		app.restartApp();
	}
}
