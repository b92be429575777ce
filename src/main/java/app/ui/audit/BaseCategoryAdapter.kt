package app.ui.audit

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * Base category adapter used by the Consent Manager to render Expandable list components.
 */
abstract class BaseCategoryAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    groups: List<out ExpandableGroup<*>>,
) : ExpandableRecyclerViewAdapter<GVH, CVH>(groups)
