package jd

/** The non-blank entries of a service's list, as card bullet items. */
fun toItems(input: List<String>?): List<String> = input.orEmpty().filter { it.isNotBlank() }
