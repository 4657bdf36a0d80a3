/*
 * Details screen for novelas, showing the Id extra under R.string.novelas.
 */
package com.quavozo.peliculasyseries;

public class NovelasDetailsActivity extends DetailsActivity {
}
