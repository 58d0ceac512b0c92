/* Stand-in for small helpers merged under a Glide-like obfuscated name: the app's span styling of
   a number inside a text, its health-check result log, the holder of the app's map manager (a), and
   kotlin-reflect's representative upper bound of a type parameter. */
package com.bumptech.glide;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.List;

import db.ClassDescriptor;
import db.TypeParameterDescriptor;

import log.Logger2;
import sc.KotlinType;

public final class d_2 {
    /** The app's map manager, set at start-up. */
    public static Object a;

    private d_2() {
    }

    /** Logs the outcome of a health check. */
    public static void G0(String outcome) {
        Logger2.log("HealthCheck", outcome);
    }

    /** The type parameter's representative upper bound: its first class bound, else its first bound. */
    public static KotlinType e0(TypeParameterDescriptor typeParameter) {
        List<KotlinType> bounds = typeParameter.getUpperBounds();
        for (KotlinType bound : bounds) {
            if (bound.getConstructor().getDeclarationDescriptor() instanceof ClassDescriptor) {
                return bound;
            }
        }
        return bounds.get(0);
    }

    /** Sets the spans over the first place the part appears in the text. */
    public static void l0(SpannableStringBuilder text, String part, List spans) {
        m0(text, part, spans, false);
    }

    /**
     * Sets the spans over the part: at its last place in the text when last is true, else at its
     * first. Nothing changes when the text does not hold the part.
     */
    public static void m0(SpannableStringBuilder text, String part, List spans, boolean last) {
        String whole = text.toString();
        int start = last ? whole.lastIndexOf(part) : whole.indexOf(part);
        if (start < 0) {
            return;
        }
        int end = start + part.length();
        for (Object span : spans) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
