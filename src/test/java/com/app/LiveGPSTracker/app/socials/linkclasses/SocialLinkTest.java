/*
 * Checks SocialLink.equals: links that differ only in the enabled flag or description are equal,
 * while a different bot name or either constructor number makes them unequal.
 */
package com.app.LiveGPSTracker.app.socials.linkclasses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SocialLinkTest {

    @Test
    public void equalsIgnoresEnabledAndDescriptionAndComparesNulls() {
        SocialLink link = new SocialLink(2, 5, "group", "image", true);
        SocialLink same = new SocialLink(2, 5, "group", "image", false);
        same.setDescription("other");
        assertTrue(link.equals(same));

        same.setBotName("bot");
        assertFalse(link.equals(same));
        assertFalse(link.equals(new SocialLink(3, 5, "group", "image")));
        assertFalse(link.equals(new SocialLink(2, 6, "group", "image")));

        // A null image string differs from a non-null one, yet two nulls compare equal.
        SocialLink noImage = new SocialLink(2, 5, "group", (String) null);
        assertFalse(link.equals(noImage));
        assertTrue(noImage.equals(new SocialLink(2, 5, "group", (String) null)));
    }
}
