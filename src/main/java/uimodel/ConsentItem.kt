/*
 * Turns a TCF item of unknown static type into card text, reading title, description and stack
 * membership once at construction.
 */
package uimodel

import app.consent3.PurposeProps
import app.consent3.SpecialFeatureProps
import app.consent3.StackProps

/** A TCF purpose, special feature or stack as a card: its title, description and stack membership. */
class ConsentItem(val props: Any, val nonTcf: Boolean, val stackEntries: List<StackEntry> = emptyList()) {
    /**
     * Any props other than the three TCF kinds give an empty title and description.
     */
    val title: String = when (props) {
        is PurposeProps -> props.purpose.name
        is SpecialFeatureProps -> props.specialFeature.name
        is StackProps -> props.stack.name
        else -> ""
    }
    val description: String = when (props) {
        is PurposeProps -> props.purpose.purposeDescription
        is SpecialFeatureProps -> props.specialFeature.purposeDescription
        is StackProps -> props.stack.description
        else -> ""
    }
    /**
     * Stacks are never members of a stack, so StackProps, like unknown props, gives false.
     */
    val isStackMember: Boolean = when (props) {
        is PurposeProps -> props.purpose.isPartOfASelectedStack
        is SpecialFeatureProps -> props.specialFeature.isPartOfASelectedStack
        else -> false
    }
}
