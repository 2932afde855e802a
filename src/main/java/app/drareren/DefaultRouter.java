/*
 * Each task gets its own named thread, started at once; as a daemon, that thread does not keep the
 * JVM running.
 */
package app.drareren;

/**
 * 默认路由器: 每条连接一个守护线程
 */
public class DefaultRouter implements Router {

	@Override
	public void dispatch( Runnable connectionTask ) {
		Thread thread = new Thread( connectionTask );
		thread.setDaemon( true );
		thread.setName( "AjaxEngine Request Processor" );
		thread.start();
	}
}
