/*
 * Factory whose createClient returns, every time, the one session passed to its constructor.
 */
package bravoro.sbrc;

final class DefaultSession extends ClientFactory {
	final SessionListener session;
	DefaultSession(SessionListener session) {
		this.session = session;
	}
		
	@Override public final SessionListener createClient() {
		return session;
	}
}
