/*
 * Parses interest categories from JSON into beans that each carry a top-level id, name and color,
 * a local icon resource and a list of child tags. The two companion parsers read different shapes.
 * One reads an array under "data" → "categories", and the other reads every value of a keyed
 * object. Both apply the same rules: a category whose id has no icon in drawableResIdMap is
 * dropped, and a color of "0" becomes a fixed grey. getCategoryName then searches the parsed list
 * by id, across both levels.
 */
package com.syledor.tapatalkpro.bean

import com.boiseriders.R
import app.core.JsonFieldReader
import app.core.StringUtils
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class InterestTagBean : Serializable {
    var firstTag = ""
    var secondTag: ArrayList<InnerTag> = arrayListOf()
    /**
     * Can only be set inside this class; the parsers below fill it from the category's "id" field.
     */
    var firstId = 0
        private set
    /**
     * Stays 0 unless the category id is found in drawableResIdMap, and only such beans are
     * returned by the parsers.
     */
    var drawableResId = 0
    var color: String? = null

    /**
     * Two beans are equal when their firstId matches; name, color, icon and children are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        other as InterestTagBean

        return firstId == other.firstId
    }

    override fun hashCode(): Int {
        var result = firstId
        result = 31 * result + firstTag.hashCode()
        result = 31 * result + secondTag.hashCode()
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + drawableResId
        return result
    }

    class InnerTag : Serializable {
        var secondId = 0
        var secondTagName: String? = null

        /**
         * Equality uses secondId only, so two tags with the same id but different names are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || javaClass != other.javaClass) return false

            other as InnerTag

            return secondId == other.secondId
        }

        override fun hashCode(): Int {
            var result = secondId
            result = 31 * result + (secondTagName?.hashCode() ?: 0)
            return result
        }
    }

    companion object {
        /**
         * Covers category ids 1 through 23; both parsers discard any category whose id is outside
         * this set, along with its children.
         */
        private val drawableResIdMap: Map<Int, Int> = mapOf(
            1 to R.drawable.ic_art_and_entertainment_svg,
            2 to R.drawable.ic_automotive_and__vehicles_svg,
            3 to R.drawable.ic_business_and_industrial_svg,
            4 to R.drawable.ic_careers_svg,
            5 to R.drawable.ic_education_svg,
            6 to R.drawable.ic_family_and_parenting_svg,
            7 to R.drawable.ic_finance_svg,
            8 to R.drawable.ic_food_and_drink_svg,
            9 to R.drawable.ic_health_and_fitness_svg,
            10 to R.drawable.ic_hobbies_and_interests_svg,
            11 to R.drawable.ic_home_and_garden_svg,
            12 to R.drawable.ic_law_govt_politics_svg,
            13 to R.drawable.ic_news_svg,
            14 to R.drawable.ic_pets_svg,
            15 to R.drawable.ic_real_estate_svg,
            16 to R.drawable.ic_religion_and_spirituality_svg,
            17 to R.drawable.ic_science_svg,
            18 to R.drawable.ic_shopping_svg,
            19 to R.drawable.ic_society,
            20 to R.drawable.ic_sports,
            21 to R.drawable.ic_style_and_fashion_svg,
            22 to R.drawable.ic_technology_svg,
            23 to R.drawable.ic_travel_svg
        )

        @JvmStatic
        fun getSecondTags(data: Any?): ArrayList<InterestTagBean>? {

            // The argument is cast to JSONObject?, so passing any other type throws
            // ClassCastException here.
            val jsonData = JsonFieldReader(data as JSONObject?)
            val interestTagBeans = ArrayList<InterestTagBean>()
            val categoryData = jsonData.getJSONObject("data")
            val categories = JsonFieldReader(categoryData).optJSONArray("categories", JsonFieldReader.DEFAULT_ARRAY)
            // Null is returned only when no categories array comes back; an array whose entries
            // are all skipped yields an empty list.
            if (categories != null) {
                val arrayLen = categories.length()
                for (i in 0 until arrayLen) {
                    val category = categories.optJSONObject(i)
                    val interestTagBean = InterestTagBean()
                    interestTagBean.firstId = category.optInt("id")
                    interestTagBean.color = category.optString("color")
                    // Only the literal "0" is replaced here; an empty color string is kept, unlike
                    // getFeedInerestTags.
                    if (interestTagBean.color == "0") {
                        interestTagBean.color = "#494a4c"
                    }
                    interestTagBean.firstTag = category.optString("name")
                    // Example: {"id":5,"color":"0","children":[{"id":51}]} gives firstId 5, color
                    // "#494a4c", the icon mapped to 5 and one InnerTag with secondId 51, while id
                    // 30 has no icon and is skipped.
                    val iconResId = drawableResIdMap[interestTagBean.firstId]
                    // Skip categories that have no local icon
                    if (iconResId != null) {
                        interestTagBean.drawableResId = iconResId
                        val children = category.optJSONArray("children")
                        // Children are read only when JsonFieldReader.isEmpty reports the array as
                        // non-empty, so a category without children still gets added with an empty
                        // secondTag list.
                        if (!JsonFieldReader.isEmpty(children)) {
                            val childrenLen = children.length()
                            for (j in 0 until childrenLen) {
                                val child = children.optJSONObject(j)
                                val innerTag = InnerTag()
                                innerTag.secondId = child.optInt("id")
                                innerTag.secondTagName = child.optString("name")
                                interestTagBean.secondTag.add(innerTag)
                            }
                        }
                        interestTagBeans.add(interestTagBean)
                    }
                }
                return interestTagBeans
            }
            return null
        }

        @JvmStatic
        fun getFeedInerestTags(result: JSONObject?): ArrayList<InterestTagBean>? {
            if (result != null) {
                // Keys are ignored apart from fetching values, so output order follows the
                // object's key iteration order rather than any id order.
                val keys = result.keys()
                val interestTagBeans = ArrayList<InterestTagBean>()
                while (keys.hasNext()) {
                    try {
                        val category = result.get(keys.next()) as JSONObject
                        val interestTagBean = InterestTagBean()
                        interestTagBean.firstId = category.optInt("id")
                        interestTagBean.color = category.optString("color")
                        // Unlike getSecondTags, an empty color is also replaced by the grey
                        // default.
                        if (interestTagBean.color == "0" || StringUtils.isEmpty(interestTagBean.color)) {
                            interestTagBean.color = "#494a4c"
                        }
                        interestTagBean.firstTag = category.optString("name")
                        val iconResId = drawableResIdMap[interestTagBean.firstId]
                        if (iconResId != null) {
                            interestTagBean.drawableResId = iconResId
                            val children = category.optJSONArray("children")
                            if (!JsonFieldReader.isEmpty(children)) {
                                val childrenLen = children.length()
                                for (i in 0 until childrenLen) {
                                    val child = children.optJSONObject(i)
                                    val innerTag = InnerTag()
                                    innerTag.secondId = child.optInt("id")
                                    innerTag.secondTagName = child.optString("name")
                                    interestTagBean.secondTag.add(innerTag)
                                }
                            }
                            interestTagBeans.add(interestTagBean)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                return interestTagBeans
            }
            return null

        }

        @JvmStatic
        fun getCategoryName(interestTagBeans: ArrayList<InterestTagBean>, id: String): String? {
            interestTagBeans.forEach {
                if (id == it.firstId.toString()) {
                    return it.firstTag
                } else {
                    it.secondTag.forEach { inner ->
                        if (id == inner.secondId.toString()) {
                            // Example: id "51" does not equal bean id "5", so the children of bean
                            // 5 are searched and the name of tag 51 is returned, which may be null
                            // if that field was never set.
                            return inner.secondTagName
                        }
                    }
                }
            }
            // When nothing matches, the result is the string "NULL", not a null reference.
            return "NULL"
        }
    }
}
