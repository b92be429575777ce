package app.ui.audit

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import d.z.a.e.a
import d.z.a.e.b

/**
 * Base category adapter used by the Consent Manager to render Expandable list components.
 */
abstract class BaseCategoryAdapter<GVH : b, CVH : a>(
    groups: List<out ExpandableGroup<*>>,
) : d.z.a.b<GVH, CVH>(groups)
