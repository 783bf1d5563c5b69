/*
 * Works out once, when the class loads, which of the two known ad-network adapter types have their
 * SDK present, then answers lookups against that fixed, sorted list. The static initializer runs
 * detectSupported. It maps each type to an adapter class, builds one by reflection and asks it
 * isSdkAvailable. Types whose check returns false or throws are left out.
 */
package com.smartadserver.android.library.adapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Constants and helpers for each type of supported adapter.
 */
public class AdapterRegistry {
    private static int[] supportedTypes;
    private static final int[] adapterTypes = {100, 200};

    static {
        // This runs after adapterTypes is set, because static initializers execute in textual
        // order. Moving this block above that field would make the loop read null.
        detectSupported();
    }

    /**
     * Returns null for any type other than 100 or 200.
     */
    public static Class adapterClassFor(final int type) {
        Class result = null;

        switch (type) {

            // Map ad type to AdAdapter

            // Millennial Media
            case 100:
                result = MillennialAdapter.class;
                break;

            // InMobi
            case 200:
                result = InMobiAdapter.class;
                break;
        }

        return result;
    }

    private static void detectSupported() {
        int count = 0;
        HashSet<Integer> supported = new HashSet<Integer>();

        // Detect supported adapters
        for (int type : AdapterRegistry.adapterTypes) {
            Class adapterClass = AdapterRegistry.adapterClassFor(type);
            try {
                AdAdapter adapter = (AdAdapter) adapterClass.getConstructor().newInstance();
                boolean isSupported = adapter.isSdkAvailable();
                if (isSupported) {
                    supported.add(type);
                }
            } catch (Exception e) {
                // A failing instantiation drops only that type, and detection goes on with the
                // rest.
                e.printStackTrace();
            }
        }

        // Store detected for future use
        Iterator<Integer> types = supported.iterator();
        supportedTypes = new int[supported.size()];
        while (types.hasNext()) {
            int type = types.next();
            AdapterRegistry.supportedTypes[count] = type;
            count += 1;
        }

        // Sort detected for future use in binary search
        Arrays.sort(supportedTypes);
    }

    public static int[] getSupportedTypes() {
        // Returns a copy, so callers cannot change the registry's sorted array.
        return AdapterRegistry.supportedTypes.clone();
    }

    public static boolean isSupported(final int type) {
        // Relies on the ascending sort done during detection. A negative index from binarySearch
        // means the type was not detected.
        return Arrays.binarySearch(supportedTypes, type) >= 0;
    }
}
