/*
 * Section shapes: segments mapped to field labels, a plain segment list, or a labeled string list.
 */
package app.tcf

import com.usercentrics.tcf.core.model.Segment

sealed class TcfSection {
    class MapSection(val map: Map<Segment, List<String>>) : TcfSection()
    class ListSection(val values: List<Segment>) : TcfSection()
    open class LabeledSection(label: String, open val values: List<String>) : TcfSection()
}
