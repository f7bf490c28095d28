/*
 * Holds the app's static keys and ad unit ids, including AD_UNIT_ID_LAUNCHER, which the launcher
 * activity reads. Two private values are exposed only through the getters getKluch and getSolomka.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

public class KMPlasticineWidgets {

    /**
     * getSolomka returns this very array, not a copy, so any caller that writes into it changes
     * the value seen by all later callers.
     */
    private static final byte[] SOLOMKA = { 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static  final  String BAZOVIY_PUBLICHNIY_KLUCH =
	"YOUR_LICENSE_PUBLIC_KEY";

    public static final String AD_BUZZ ="YOUR_AD_BUZZ_KEY";
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String AD_UNIT_ID_LAUNCHER = "YOUR_AD_UNIT_ID_LAUNCHER";
    public static final String AD_UNIT_ID_DIGCLOCKCONFIGURE = "YOUR_AD_UNIT_ID_DIGCLOCKCONFIGURE";
    public static final String AD_UNIT_ID_CLOCKCONFIGURE = "YOUR_AD_UNIT_ID_CLOCKCONFIGURE";
    public static final String AD_UNIT_INTER_ID = "YOUR_AD_UNIT_INTER_ID";
    public static final String AD_UNIT_ID_BATTERY = "YOUR_AD_UNIT_ID_BATTERY";
    public static final String PARSE_CLASS_OBJ_ID ="AOskxBFaQq";
    // The app's own AppMetrica key goes here; the library refuses a key that is not of this form.
    public static final String YAMETIKA_APIKEY ="00000000-0000-0000-0000-000000000000";




    /**
     * Returns BAZOVIY_PUBLICHNIY_KLUCH unchanged.
     */
    public static String getKluch() {
		return BAZOVIY_PUBLICHNIY_KLUCH;
	}



	public static byte[] getSolomka() {
		return SOLOMKA;
	}
	
}
