/*
 * Stateless helpers, reached through the AnalyticsHelper object and exposed to Java as statics,
 * that bundle small repeated steps: joining strings into a new or caller-supplied StringBuilder,
 * writing SharedPreferences, styling views, building request parameter maps and logging. No field
 * is kept, so calls can come in any order. The only state touched is what callers pass in, such as
 * a builder, editor, map, parcel or provider, and many helpers change these in place. A passed-in
 * builder keeps its earlier content, so the returned text includes it. The block at the end only
 * forwards alternate names to the helpers above it.
 */
package app.util2

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.dynamic.IObjectWrapper
import com.selmemex.mobilesdk.model.Purpose
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.push.PushChannel
import com.melvodex.base.cache.dao.entity.TkForumAd
import com.melvodex.base.forum.ForumStatus
import com.zhy.http.okhttp.builder.PostFormBuilder
import com.zhy.http.okhttp.request.RequestCall

import app.notification.NotificationChannels
import app.preferences.KinStatsHelper
import app.util.ForumUtils
import app.network.request.RequestParamsBuilder
import app.core.ErrorLogger
import app.core.ColorUtils
import app.core.ListUtils
import app.core.ForumEvent
import app.core.JsonWrapper
import app.core.ForumMapParser
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import de.greenrobot.dao.Property
import de.greenrobot.dao.query.QueryBuilder

import org.conscrypt.OpenSSLProvider
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser

import rx.Observable

import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.jvm.internal.Ref

/**
 * Shared helpers for string building, preferences, views and logging.
 */
object AnalyticsHelper {
    /**
     * Subtracts y from x, scales by z and adds w; for x=5, y=1, z=2, w=3 the result is (5-1)*2+3 =
     * 11.
     */
    @JvmStatic fun lerpFloat(x: Float, y: Float, z: Float, w: Float): Float {
        return (x - y) * z + w
    }

    /**
     * Int math runs left to right: a*b is formed first and wraps on overflow, then the division
     * truncates toward zero; for 7, 3, 2, 1 this is 21/2 = 10, plus 1 gives 11.
     */
    @JvmStatic fun scaleInt(a: Int, b: Int, c: Int, d: Int): Int {
        return a * b / c + d
    }

    /**
     * The view's visibility is set before forumId is converted, so the view changes even if the
     * conversion throws.
     */
    @JvmStatic fun setVisibilityAndGetForumId(image: ImageView, visibility: Int, notificationData: NotificationData): Int {
        image.visibility = visibility
        return ListUtils.asInteger(notificationData.forumId)
    }

    /**
     * Adds endpoint to the string's hash and scales the sum, all in wrapping Int math; for "a"
     * (hash 97), endpoint 3 and constant 2 the result is (97+3)*2 = 200.
     */
    @JvmStatic fun hashAndScale(message: String, endpoint: Int, constant: Int): Int {
        return (message.hashCode() + endpoint) * constant
    }

    @JvmStatic fun newRemoteException(tag: String?, error: Throwable?): RemoteException {
        // The message and cause are only logged; the returned exception carries neither.
        Log.e(tag, error?.message, error)
        return RemoteException()
    }

    @JvmStatic fun createRuleLayoutParams(width: Int, height: Int, rule: Int): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(width, height)
        params.addRule(rule)
        return params
    }

    /**
     * The binder is read before the parcel is recycled, and the parcel goes back to the pool here,
     * so the caller must not touch it afterwards.
     */
    @JvmStatic fun readWrapperFromParcel(parcel: Parcel): IObjectWrapper? {
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return wrapper
    }

    /**
     * Builds a form POST for the URL with the given fields; nothing is sent until the returned
     * call is executed.
     */
    @JvmStatic fun buildPostCall(restUrl: String, params: HashMap<String, String>): RequestCall {
        return PostFormBuilder().url(restUrl).params(params).build()
    }

    @JvmStatic fun joinIntStrStr(a: Int, b: String?, c: String?): String {
        // An Int passed to the StringBuilder constructor is only the starting capacity, so a never
        // appears in the text; with a=16, b="id=", c="7" the result is "id=7". The same holds for
        // every helper below that starts from StringBuilder(a) or StringBuilder(capacity).
        val sb = StringBuilder(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic fun joinIntStrInt(a: Int, b: String?, i: Int): String {
        // Only b and i form the text; for a=10, b="page", i=3 it is "page3", and a null b appends
        // "null".
        return StringBuilder(a)
                .append(b)
                .append(i)
                .toString()
    }

    @JvmStatic fun joinIntStrIntStr(a: Int, b: String?, c: Int, d: String?): String {
        val sb = StringBuilder(a)
        sb.append(b).append(c)
        sb.append(d)
        return sb.toString()
    }

    @JvmStatic fun joinIntStrIntStrInt(a: Int, b: String?, c: Int, d: String?, e: Int): String {
        val sb = StringBuilder(a)
        sb.append(b).append(c)
        sb.append(d).append(e)
        return sb.toString()
    }

    /**
     * The Long is appended in decimal, so b="tid_" with id=42 gives "tid_42".
     */
    @JvmStatic fun joinIntStrLong(a: Int, b: String?, id: Long): String {
        val sb = StringBuilder(a)
        sb.append(b).append(id)
        return sb.toString()
    }

    @JvmStatic fun joinIntStrLongStr(a: Int, b: String?, id: Long, d: String?): String {
        val sb = StringBuilder(a)
        sb.append(b).append(id)
        sb.append(d)
        return sb.toString()
    }

    @JvmStatic fun joinIntStrStrStr(a: Int, b: String?, c: String?, d: String?): String {
        val sb = StringBuilder(a)
        sb.append(b).append(c)
        sb.append(d)
        return sb.toString()
    }

    @JvmStatic fun joinIntFourStrings(a: Int, b: String?, c: String?, d: String?, e: String?): String {
        val sb = StringBuilder(a)
        sb.append(b).append(c).append(d).append(e)
        return sb.toString()
    }

    /**
     * Integer.toHexString prints the int as unsigned lowercase hex without padding, so 255 gives
     * "ff" and -1 gives "ffffffff". The builder is changed in place, and the returned string
     * includes whatever it held before.
     */
    @JvmStatic fun appendHexThenString(address: Int, sb: StringBuilder, string: String?): String {
        sb.append(Integer.toHexString(address))
        sb.append(string)
        return sb.toString()
    }

    /**
     * The resource is resolved through the context, so the text follows the current
     * configuration's locale; an unknown id throws Resources.NotFoundException.
     */
    @JvmStatic fun appendResourceString(context: Context, resource: Int, sb: StringBuilder, string: String?): String {
        sb.append(context.getString(resource))
        sb.append(string)
        return sb.toString()
    }

    /**
     * Strips leading and trailing characters whose code is at or below a space, as Java's
     * String.trim does, so tabs and newlines go but non-breaking spaces stay.
     */
    @JvmStatic fun trimmedText(editText: EditText): String {
        return editText.text.toString().trim { it <= ' ' }
    }

    /**
     * A missing adapter or layout manager prints as "null". The leading space separates the new
     * text from what the builder already holds.
     */
    @JvmStatic fun appendRecyclerKey(recyclerView: RecyclerView, sb: StringBuilder): String {
        sb.append(" " + recyclerView.toString() + ", adapter:" + recyclerView.adapter + ", layout:" + recyclerView.layoutManager + ", context:" + recyclerView.context)
        return sb.toString()
    }

    /**
     * Does the same trim as trimmedText and nothing more.
     */
    @JvmStatic fun trimmedValidatedText(editText: EditText): String {
        return editText.text.toString().trim { it <= ' ' }
    }

    @JvmStatic fun appendLocalizedString(activity: Activity, resource: Int, sb: StringBuilder, string: String?): String {
        sb.append(activity.getString(resource))
        sb.append(string)
        return sb.toString()
    }

    /**
     * Class.name is the binary name, so a nested class shows with a '$', as in "a.B$C".
     */
    @JvmStatic fun appendClassName(javaClass: Class<*>, sb: StringBuilder, string: String?): String {
        sb.append(javaClass.name)
        sb.append(string)
        return sb.toString()
    }

    /**
     * The simple name is written twice, around between; for HomeActivity with " -> " and "." the
     * text added is "HomeActivity -> HomeActivity.".
     */
    @JvmStatic fun appendClassSimpleNames(activityClass: Class<*>, sb: StringBuilder, between: String?, after: String?): String {
        sb.append(activityClass.simpleName)
        sb.append(between)
        sb.append(activityClass.simpleName)
        sb.append(after)
        return sb.toString()
    }

    /**
     * A null message appends the text "null".
     */
    @JvmStatic fun appendExceptionMessage(e: Exception, sb: StringBuilder): String {
        sb.append(e.message)
        return sb.toString()
    }

    /**
     * Uses the runtime class of value, not the declared type.
     */
    @JvmStatic fun appendObjectClassName(value: Any, sb: StringBuilder, string: String?): String {
        sb.append(value.javaClass.name)
        sb.append(string)
        return sb.toString()
    }

    /**
     * Kotlin's plus on a nullable String turns a null left side into "null", so a=null, b=5 gives
     * "null5". The concat helpers that follow work the same way, with a null in any position
     * written as "null".
     */
    @JvmStatic fun concatStrInt(a: String?, b: Int): String {
        return a + b
    }

    @JvmStatic fun concatStrIntStr(a: String?, b: Int, c: String?): String {
        return a + b + c
    }

    @JvmStatic fun concatStrIntStrInt(a: String?, b: Int, c: String?, d: Int): String {
        return a + b + c + d
    }

    @JvmStatic fun concatStrIntStrIntStr(a: String?, b: Int, c: String?, d: Int, e: String?): String {
        return a + b + c + d + e
    }

    @JvmStatic fun concatStrLong(string: String?, id: Long): String {
        return string + id
    }

    @JvmStatic fun concatStrLongStr(a: String?, b: Long, c: String?): String {
        return a + b + c
    }

    /**
     * Uri, Fragment, File, Class and Type values are written through toString; a File prints its
     * path.
     */
    @JvmStatic fun concatStrUri(a: String?, b: Uri?): String {
        return a + b
    }

    @JvmStatic fun concatStrFragmentStr(a: String?, b: Fragment?, c: String?): String {
        return a + b + c
    }

    @JvmStatic fun concatStrFile(file: String?, imageFile: File?): String {
        return file + imageFile
    }

    @JvmStatic fun concatStrClass(h: String?, homeActivity: Class<*>?): String {
        return h + homeActivity
    }

    @JvmStatic fun concatStrObject(a: String?, b: Any?): String {
        return a + b
    }

    @JvmStatic fun concatStrStr(a: String?, b: String?): String {
        return a + b
    }

    @JvmStatic fun concatStrStrInt(a: String?, b: String?, c: Int): String {
        return a + b + c
    }

    @JvmStatic fun concatStrStrStr(a: String?, b: String?, c: String?): String {
        return a + b + c
    }

    @JvmStatic fun concatStrStrStrStr(a: String?, b: String?, c: String?, d: String?): String {
        return a + b + c + d
    }

    @JvmStatic fun concatFiveStrings(a: String?, b: String?, c: String?, d: String?, e: String?): String {
        return a + b + c + d + e
    }

    @JvmStatic fun concatStrType(string: String?, type: Type?): String {
        return string + type
    }

    /**
     * A new SimpleDateFormat is made on each call with the default locale and time zone, so no
     * formatter is shared between threads; a bad pattern throws IllegalArgumentException.
     */
    @JvmStatic fun formatDate(str: String, date: Date): String {
        return SimpleDateFormat(str).format(date)
    }

    /**
     * The int goes in as decimal text and the char as a single character, so start=3 with ':' adds
     * "3:".
     */
    @JvmStatic fun appendIntChar(sb: StringBuilder, start: Int, to: Char): String {
        sb.append(start)
        sb.append(to)
        return sb.toString()
    }

    @JvmStatic fun appendIntStr(sb: StringBuilder, start: Int, key: String?): String {
        sb.append(start)
        sb.append(key)
        return sb.toString()
    }

    @JvmStatic fun appendLongStr(sb: StringBuilder, id: Long, string: String?): String {
        sb.append(id)
        sb.append(string)
        return sb.toString()
    }

    @JvmStatic fun appendStrStr(sb: StringBuilder, string: String?, string2: String?): String {
        sb.append(string)
        sb.append(string2)
        return sb.toString()
    }

    /**
     * positionDescription gives the parser's current location as text, which is put before string.
     */
    @JvmStatic fun appendParserPosition(xpp: XmlPullParser, sb: StringBuilder, string: String?): String {
        sb.append(xpp.positionDescription)
        sb.append(string)
        return sb.toString()
    }

    /**
     * A Char goes through append, unlike an Int handed to the constructor, so the builder starts
     * out holding that one character.
     */
    @JvmStatic fun newBuilderChar(char: Char): StringBuilder {
        return StringBuilder().append(char)
    }

    @JvmStatic fun newBuilderStr(string: String?): StringBuilder {
        return StringBuilder().append(string)
    }

    /**
     * A security Provider is a Properties table, so each put replaces any earlier value under the
     * same key. The returned builder is new and empty and is not tied to the provider.
     */
    @JvmStatic fun putPairsToProvider(provider: OpenSSLProvider, keyOne: String, valueOne: String, keyTwo: String, valueTwo: String): StringBuilder {
        provider.put(keyOne, valueOne)
        provider.put(keyTwo, valueTwo)
        return StringBuilder()
    }

    /**
     * Collects parameters through RequestParamsBuilder and returns its params map itself after the
     * two flags are applied.
     */
    @JvmStatic fun loadConfigMap(context: Context, isPortal: Boolean, isGetForumV2: Boolean): HashMap<String, Any> {
        val builder = RequestParamsBuilder.create(context)
        builder.addCommonParams(isPortal, isGetForumV2)
        return builder.params
    }

    /**
     * Properties sort ascending in the order given, so the first is the primary key; list() runs
     * the query and loads every matching row at once.
     */
    @JvmStatic fun queryOrderedList(builder: QueryBuilder<*>, props: Array<Property>): List<*> {
        return builder.orderAsc(*props).build().list()
    }

    /**
     * The returned IntRef is new and its element starts at 0; view is only handed to the check.
     */
    @JvmStatic fun nonNullIntRef(view: Any?): Ref.IntRef {
        ColorUtils.checkNotNull(view)
        return Ref.IntRef()
    }

    @JvmStatic fun checkStateWithMessage(capacity: Int, b: String?, i: Int, condition: Boolean) {
        // The message is built even when condition is true; when it is false, checkState throws
        // IllegalStateException with b followed by i, such as "size=3".
        val message = StringBuilder(capacity).append(b).append(i).toString()
        Preconditions.checkState(condition, message)
    }

    @JvmStatic fun showToast(activity: Activity, stringId: Int, toastContext: Activity, length: Int) {
        // The text comes from activity's resources while the toast is shown for toastContext;
        // length goes straight to Toast.
        val toast = Toast.makeText(toastContext, activity.getString(stringId), length)
        toast.show()
    }

    @JvmStatic fun setTextColorFromResource(activity: Activity, resourceId: Int, button: TextView) {
        val resources = activity.resources
        // Resources.getColor(int) reads the color without a theme, unlike setColorFromViewContext,
        // which goes through ContextCompat.
        button.setTextColor(resources.getColor(resourceId))
    }

    @JvmStatic fun setUpperCaseText(context: Context, id: Int, textView: TextView) {
        // toUpperCase uses the device's default locale, so the same resource can come out
        // differently by language.
        val button1Text = context.getString(id).toUpperCase()
        textView.text = button1Text
    }

    @JvmStatic fun putCurrentTime(editor: SharedPreferences.Editor, key: String) {
        // apply updates memory at once and writes to disk in the background; the stored value is
        // wall-clock milliseconds.
        editor.putLong(key, System.currentTimeMillis()).apply()
    }

    @JvmStatic fun removePref(preferences: SharedPreferences, key: String) {
        preferences.edit().remove(key).apply()
    }

    @JvmStatic fun setupPreference(preference: Preference, titleRes: Int, key: String, listener: Preference.OnPreferenceClickListener) {
        preference.setTitle(titleRes)
        // The key set here decides which stored preference entry this item reads and writes.
        preference.key = key
        preference.onPreferenceClickListener = listener
    }

    // Resolves the color resource against the given view's context.
    @JvmStatic fun setColorFromViewContext(nearBy: View, colorId: Int, view: TextView) {
        view.setTextColor(ContextCompat.getColor(nearBy.context, colorId))
    }

    @JvmStatic fun appendAdAndLog(ad: TkForumAd, sb: StringBuilder, level: Int, tag: String) {
        // The ad's toString is added to the builder, and the whole builder content is logged, not
        // only the ad.
        sb.append(ad.toString())
        ErrorLogger.log(level, tag, sb.toString())
    }

    @JvmStatic fun setPushDefault(activity: AppCompatActivity, notificationManager: NotificationManager, channel: PushChannel, preference: CheckBoxPreference) {
        // The channel state is read once here; a Preference default only takes effect while no
        // value is stored, so it does not overwrite a saved choice.
        val defaultValue = NotificationChannels.isChannelEnabled(activity, notificationManager, channel)
        preference.setDefaultValue(defaultValue)
    }

    @JvmStatic fun addIntSum(previousWidth: Number, maxWidth: Int, imageHeights: ArrayList<Any>) {
        // Number.toInt truncates, so 2.9 with maxWidth 5 adds 7; the sum is boxed into the list.
        imageHeights.add(previousWidth.toInt() + maxWidth)
    }

    @JvmStatic fun logConcatenated(suffix: String?, message: String, priority: Int, tag: String) {
        // The message comes first and suffix follows it, with null read as "null".
        Log.println(priority, tag, message + suffix)
    }

    @JvmStatic fun putBooleanConcatKey(keyPrefix: String?, keySuffix: String?, editor: SharedPreferences.Editor, value: Boolean) {
        // The key is the two parts joined, with a null part written as "null"; apply writes in the
        // background.
        editor.putBoolean(keyPrefix + keySuffix, value).apply()
    }

    @JvmStatic fun putPairInSparseArray(path: String?, uriData: String?, symbols: SparseArray<Pair<String?, String?>>, remoteType: Int) {
        // SparseArray.put replaces any pair already stored at remoteType.
        symbols.put(remoteType, Pair(path, uriData))
    }

    @JvmStatic fun putConcatInMap(valueStart: String?, valueEnd: String?, map: HashMap<String, String>, key: String) {
        // Any earlier value under key is replaced. A null part reads as "null".
        map.put(key, valueStart + valueEnd)
    }

    @JvmStatic fun appendFourValues(sb: StringBuilder, a: Int, b: String?, c: Int, d: String?) {
        // Changes sb in place and returns nothing, so read the text from sb afterwards.
        sb.append(a).append(b).append(c)
        sb.append(d)
    }

    @JvmStatic fun appendStrCharStr(sb: StringBuilder, a: String?, b: Char, c: String?) {
        sb.append(a).append(b).append(c)
    }

    @JvmStatic fun appendAndLog(sb: StringBuilder, value: String?, priority: Int, tag: String) {
        sb.append(value)
        // Logs all of sb, so text appended earlier is logged again on each later call with the
        // same builder.
        Log.println(priority, tag, sb.toString())
    }

    @JvmStatic fun appendStrIntStrStr(sb: StringBuilder, a: String?, b: Int, c: String?, d: String?) {
        sb.append(a).append(b).append(c).append(d)
    }

    @JvmStatic fun appendAndExecSql(sb: StringBuilder, a: String?, b: String?, sqliteDatabase: SQLiteDatabase) {
        // The whole builder content runs as one SQL statement that returns no rows; execSQL throws
        // SQLException if it fails.
        sb.append(a).append(b)
        sqliteDatabase.execSQL(sb.toString())
    }

    @JvmStatic fun appendThreeStrings(sb: StringBuilder, a: String?, b: String?, c: String?) {
        sb.append(a).append(b).append(c)
    }

    @JvmStatic fun appendFourStrings(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a).append(b).append(c).append(d)
    }

    @JvmStatic fun putBuilderToProvider(sb: StringBuilder, valueStart: String?, valueEnd: String?, provider: OpenSSLProvider, key: String) {
        // The provider gets the whole builder text under key, including anything sb held before.
        sb.append(valueStart).append(valueEnd)
        provider.put(key, sb.toString())
    }

    @JvmStatic fun putBooleanFromPref(defaultValue: Boolean, json: JsonWrapper, key: String, editor: SharedPreferences.Editor, prefKey: String) {
        // Only stages the value on the editor, and nothing is saved until the caller calls apply
        // or commit; when json has no entry for key, defaultValue is written.
        editor.putBoolean(prefKey, json.getBoolean(key, defaultValue))
    }

    @JvmStatic fun containsPurposeId(purpose: Purpose, existBuckets: List<*>): Boolean {
        // contains compares with equals, so the list must hold values of the same boxed type as
        // purpose.id.
        return existBuckets.contains(purpose.id)
    }

    @JvmStatic fun isForumLinkValid(status: ForumStatus, sb: StringBuilder, context: Context): Boolean {
        // The forum id is appended to sb, the full builder text becomes the key passed to
        // KinStatsHelper.isStale, and its answer is returned as is.
        sb.append(status.forumId)
        return KinStatsHelper.isStale(context, sb.toString())
    }

    @JvmStatic fun boolPrefValue(defaultValue: Boolean, mapParser: ForumMapParser, key: String): Boolean {
        return mapParser.getBoolean(key, defaultValue)
    }

    // A null string counts as the text "null", as String.valueOf does.
    @JvmStatic fun lengthPlusInt(text: String?, index: Int): Int {
        return text.toString().length + index
    }

    @JvmStatic fun createActionIntent(action: String): Intent {
        // The intent carries only an action and no component, so the system resolves the target
        // from that action.
        val intent = Intent()
        intent.action = action
        return intent
    }

    @JvmStatic fun appendThreeReturn(sb: StringBuilder, a: String?, b: String?, c: String?): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic fun appendFourReturn(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
        return sb.toString()
    }

    @JvmStatic fun newBuilderChain5(capacity: Int, s1: String?, c1: Int, key: String?, c2: Int): StringBuilder {
        // capacity only sizes the builder; 32, "p", 1, "k", 2 gives "p1k2".
        return StringBuilder(capacity).append(s1).append(c1).append(key).append(c2)
    }

    @JvmStatic fun newBuilderChain4(capacity: Int, s1: String?, c1: String?, key: String?, value: String?): StringBuilder {
        return StringBuilder(capacity).append(s1).append(c1).append(key).append(value)
    }

    @JvmStatic fun newBuilderStrIntStr(a: String?, b: Int, c: String?): StringBuilder {
        return StringBuilder().append(a).append(b).append(c)
    }

    @JvmStatic fun newBuilderStrIntStrIntStr(a: String?, b: Int, c: String?, d: Int, e: String?): StringBuilder {
        return StringBuilder().append(a).append(b).append(c).append(d).append(e)
    }

    @JvmStatic fun newBuilderStrLongStr(a: String?, id: Long, d: String?): StringBuilder {
        return StringBuilder().append(a).append(id)
                .append(d)
    }

    @JvmStatic fun newBuilderStrStr(a: String?, b: String?): StringBuilder {
        return StringBuilder().append(a).append(b)
    }

    @JvmStatic fun newBuilderThree(a: String, b: String?, c: String?): StringBuilder {
        // Here a is a String, so the constructor copies it as the starting text; a must be
        // non-null, while b and c may be null.
        return StringBuilder(a).append(b).append(c)
    }

    @JvmStatic fun newBuilderFive(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder {
        return StringBuilder().append(a).append(b).append(c).append(d).append(e)
    }

    @JvmStatic fun buildMapPairs(a: String, p: String, key: String, value: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        // If a equals key, the second put overwrites the first and the map holds one entry.
        params.put(a, p)
        params.put(key, value)
        return params
    }

    @JvmStatic fun nonNullObjectRef(item: Any?): Ref.ObjectRef<*> {
        ColorUtils.checkNotNull(item)

        // The new ObjectRef's element starts as null; item is only handed to the check.
        return Ref.ObjectRef<Any>()
    }

    @JvmStatic fun logWarningBuilder(capacity: Int, d: String?, i: Int, tag: String) {
        // capacity only sizes the builder; the warning text is d followed by i.
        val message = StringBuilder(capacity).append(d).append(i).toString()
        Log.w(tag, message)
    }

    @JvmStatic fun setUpperTextFromView(view: View, resource: Int, textView: TextView) {
        // Resolves the string through the view's context and uppercases it with the default
        // locale.
        val buttonText = view.context.getString(resource).toUpperCase()
        textView.text = buttonText
    }

    @JvmStatic fun createStringBundle(key: String, value: String): Bundle {
        val inAppEventBundle = Bundle()
        inAppEventBundle.putString(key, value)
        return inAppEventBundle
    }

    @JvmStatic fun newBuilderStrStrStr(a: String?, b: String?, c: String?): StringBuilder {
        return StringBuilder().append(a).append(b).append(c)
    }

    @JvmStatic fun singletonList(s: String?): ArrayList<*> {
        // Returns a mutable ArrayList with exactly one element, even when s is null.
        val forums = ArrayList<String?>()
        forums.add(s)
        return forums
    }

    @JvmStatic fun logWarningConcat(d: String?, i: Int, tag: String) {
        val message = d + i
        Log.w(tag, message)
    }

    @JvmStatic fun singletonMap(key: String, value: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.put(key, value)
        return params
    }

    @JvmStatic fun postMessageEvent(message: String) {
        // Wraps the message in a ForumEvent and hands it to ForumUtils.postEvent.
        ForumUtils.postEvent(ForumEvent(message))
    }

    @JvmStatic fun logWarningPair(message: String?, d: String?, tag: String) {
        val result = message + d
        Log.w(tag, result)
    }

    // Names some callers use for the helpers above.

    @JvmStatic fun buildBaseParams(context: Context, isPortal: Boolean, isGetForumV2: Boolean): HashMap<String, Any> = loadConfigMap(context, isPortal, isGetForumV2)

    @JvmStatic fun buildPostRequest(restUrl: String, params: HashMap<String, String>): RequestCall = buildPostCall(restUrl, params)

    /**
     * Works directly instead of forwarding; c goes through toString, so "a", "b", 3 gives "ab3".
     */
    @JvmStatic fun concat(a: String?, b: String?, c: Any?): String = a + b + c

    /**
     * Kotlin picks this overload when the first argument is a StringBuilder; a String? first
     * argument selects the three-value concat above.
     */
    @JvmStatic fun concat(sb: StringBuilder, a: String?, b: String?): String = appendStrStr(sb, a, b)

    @JvmStatic fun mapOf(key: String, value: String): HashMap<String, String> = singletonMap(key, value)

    @JvmStatic fun newHashMap(key: String, value: String): HashMap<String, String> = singletonMap(key, value)

    @JvmStatic fun newArrayList(s: String?): ArrayList<*> = singletonList(s)

    @JvmStatic fun newList(s: String?): ArrayList<*> = singletonList(s)

    @JvmStatic fun newListWith(s: String?): ArrayList<*> = singletonList(s)

    @JvmStatic fun newBuilder(string: String?): StringBuilder = newBuilderStr(string)

    /**
     * The newBuilder overloads differ by argument type: a Char seeds one character, a String?
     * seeds its text, and two strings seed both.
     */
    @JvmStatic fun newBuilder(char: Char): StringBuilder = newBuilderChar(char)

    @JvmStatic fun newBuilder(a: String?, b: String?): StringBuilder = newBuilderStrStr(a, b)

    @JvmStatic fun newStringBuilder(string: String?): StringBuilder = newBuilderStr(string)

    @JvmStatic fun newIntent(action: String): Intent = createActionIntent(action)

    @JvmStatic fun postEvent(message: String) = postMessageEvent(message)

    @JvmStatic fun putConcatenated(a: String?, b: String?, map: HashMap<String, String>, key: String) = putConcatInMap(a, b, map, key)

    @JvmStatic fun saveTimestamp(editor: SharedPreferences.Editor, key: String) = putCurrentTime(editor, key)

    @JvmStatic fun textOf(editText: EditText): String = trimmedText(editText)

    @JvmStatic fun newBuilderWith(a: String?, b: String?): StringBuilder = newBuilderStrStr(a, b)

    @JvmStatic fun join(a: String?, b: String?): String = concatStrStr(a, b)

    @JvmStatic fun concatInt(a: String?, b: String?, c: Int): String = concatStrStrInt(a, b, c)

    @JvmStatic fun concatBuilder(a: String?, b: String?, c: String?): StringBuilder = newBuilderStrStrStr(a, b, c)

    @JvmStatic fun appendAll(sb: StringBuilder, a: String?, b: String?, c: String?) = appendThreeStrings(sb, a, b, c)

    @JvmStatic fun removePreference(preferences: SharedPreferences, key: String) = removePref(preferences, key)

    /**
     * Forwards to buildMapPairs, so when a equals key the map again ends up with one entry.
     */
    @JvmStatic fun hostMapping(a: String, p: String, key: String, value: String): HashMap<String, String> = buildMapPairs(a, p, key, value)
}
