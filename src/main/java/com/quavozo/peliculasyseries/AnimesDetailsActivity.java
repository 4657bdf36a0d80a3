/*
 * Details screen for animes, showing the Id extra under R.string.animes.
 */
package com.quavozo.peliculasyseries;

public class AnimesDetailsActivity extends DetailsActivity {
}
