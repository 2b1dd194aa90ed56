package app.alerts

import g.g.a.b.n.f

class PingCallback(private val userController: UserController2, private val sendTime: Long) :
    f<Void> {
    override fun b(result: Void?) {
        userController.tracker.log("UserController", "Ping answered")
        // Passes the time captured when the ping was sent, not the time the answer arrived.
        userController.onPingAnswered(sendTime)
    }
}
