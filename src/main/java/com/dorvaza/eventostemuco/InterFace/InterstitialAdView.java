package com.dorvaza.eventostemuco.InterFace;

/**
 * Called back with the position of a tapped row once the click has passed through Method.
 */
public interface InterstitialAdView {
    /**
     * pos is the tapped row's adapter position in the list given to SubCategoryAdapter.
     */
    void position(int pos);
}
