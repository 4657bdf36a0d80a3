/*
 * Details screen for movies, showing the Id extra under R.string.movies.
 */
package com.quavozo.peliculasyseries;

public class MovieDetailsActivity extends DetailsActivity {
}
