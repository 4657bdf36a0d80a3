/*
 * Details screen for series, showing the Id extra under R.string.series.
 */
package com.quavozo.peliculasyseries;

public class SeriesDetailsActivity extends DetailsActivity {
}
