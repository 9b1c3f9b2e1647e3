/*
 * Data classes for the stories JSON. home and stories are nullable, while pages and texts are
 * declared non-null.
 */
package com.ixnonor.crafts.fragment.newTracking.model

/** The stories response: {"home":{"stories":[{"pages":[...]}]}}. */
data class Base(val home: Home?)

data class Home(val stories: List<Story>?)

data class Story(val pages: List<Page>)

data class Page(
    val topImageUrl: String?,
    val bottomImageUrl: String?,
    val backgroundColor: String?,
    val texts: List<TextLine>
)

data class TextLine(val text: String?, val bold: Boolean)
