/*
 * This is an Rx emitter action that synchronously calls the engine method get_gold_point_data. It
 * passes the point key, the page and the page size as positional parameters. The GoldPointCallback
 * it creates parses the reply and finishes the emitter.
 */
package app.thread.ui

import app.forum.data.PostAward
import com.melvodex.base.network.engine.MelvodexEngine
import rx.Emitter
import rx.functions.Action1

internal class GoldPointFetcher(
    val parser: NotificationMapper,
    private val pointKey: String,
    private val page: Int,
    private val perPage: Int
): Action1<Emitter<List<PostAward>>> {

    override fun call(emitter: Emitter<List<PostAward>>) {
        val engine = MelvodexEngine(GoldPointCallback(this, emitter), parser.forumStatus, parser.appContext, null)
        val param = with(ArrayList<Any>()) {
            add(pointKey)
            add(page)
            add(perPage)
            this
        }
        engine.callSync("get_gold_point_data", param)
    }
}
