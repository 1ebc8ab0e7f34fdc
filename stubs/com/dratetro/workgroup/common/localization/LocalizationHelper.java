/*
 * Stand-in for the maker's localization library, which is not available: the keys that
 * the broker asks for are English words, and the English text is the key itself.
 */
package com.dratetro.workgroup.common.localization;

public class LocalizationHelper
{
    public static String getString(String key)
    {
        return key;
    }
}
