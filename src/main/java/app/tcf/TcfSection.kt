package app.tcf

import com.usercentrics.tcf.core.model.c_2

/**
 * Each subclass holds a section listing in a different shape, so callers must check which one they
 * got.
 */
sealed class TcfSection {
    class MapSection(val map: Map<c_2, List<String>>) : TcfSection()
    class ListSection(val values: List<c_2>) : TcfSection()
    open class LabeledSection(label: String, open val values: List<String>) : TcfSection()
}
