/*
 * Rx combining function that returns a new list holding the head list's users followed by the
 * second list's users; each input is added only when ForumUtils.isNotEmpty accepts it.
 */
package app.post.reaction

import app.util.ForumUtils
import com.melvodex.base.model.UserBean
import rx.functions.Func2

object ListConcatFunc : Func2<ArrayList<UserBean?>?, List<UserBean?>?, ArrayList<UserBean?>?> {

    override fun call(headList: ArrayList<UserBean?>?, list: List<UserBean?>?): ArrayList<UserBean?>? {
        return ArrayList<UserBean?>().apply {
            if (ForumUtils.isNotEmpty(headList))
                addAll(headList!!)

            if (ForumUtils.isNotEmpty(list))
                addAll(list!!)
        }
    }

}
