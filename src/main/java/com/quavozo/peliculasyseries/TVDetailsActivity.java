/*
 * Details screen for TV, showing the Id extra; unknown kinds land here too.
 */
package com.quavozo.peliculasyseries;

public class TVDetailsActivity extends DetailsActivity {
}
