package standin.server;

/** Test code only: the confirmation of a WeChat app payment that the game server would get from WeChat. */
public class WxPayments {
	public static void confirm(GameServer server, String userId, int productId) {
		synchronized (server) {
			server.shop.wxPaid.add(userId + "," + productId);
		}
	}
}
