/*
 * Builds an alphabetically sorted list of the country display names from every available locale,
 * in the default locale's language. Duplicates and blank names are dropped. It also prints each
 * name and the final count to standard output.
 */
package com.brivobex.eventosmedicos.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PaisHelper {

        public ArrayList <String> getCountries() {
            Locale[] locales = Locale.getAvailableLocales();
            ArrayList<String> countries = new ArrayList<String>();
            for (Locale locale : locales) {
                String country = locale.getDisplayCountry();
                // Locales without a country give a blank name and are skipped. Several locales
                // share a country, so contains keeps one copy of each.
                if (country.trim().length()>0 && !countries.contains(country)) {
                    countries.add(country);
                }
            }
            // The sort is the natural String order, not a locale-aware collation.
            Collections.sort(countries);
            for(String country : countries){
                System.out.println(country);
            }
            System.out.println("# countries found: "+countries.size());
            return  countries;
    }
}
