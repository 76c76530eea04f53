package standin.server;

import java.util.concurrent.atomic.AtomicInteger;

/** Test code only: counts the requests of a command that the server answers from now on. */
public class Requests {
	public static AtomicInteger count(GameServer server, int code) {
		AtomicInteger n = new AtomicInteger();
		synchronized (server) {
			GameServer.Handler handler = server.cmds.get(code);
			server.cmds.put(code, r -> {
				n.incrementAndGet();
				return handler.apply(r);
			});
		}
		return n;
	}
}
