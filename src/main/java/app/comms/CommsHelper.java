/*
 * Builds the request URLs for the app's server and gathers many unrelated static helpers: name
 * escaping and type-string folding, duration conversion, compound-drawable setup on a TextView,
 * I/O stream wrappers, serializer and descriptor lookups, and exception builders. URLs are built
 * by buildUrl or buildRegisterUrl from getBaseUrl, getCid and getCity, with the static urlSuffix
 * appended. The endpoint methods then add their own parameter strings through
 * LogHelper.appendParams. serverMode and urlSuffix are shared static state read on every URL
 * build, so changing either affects every later request. The other helpers keep no state except
 * the longbow preferences store, written by saveLongbowPref and read by getLongbowPref.
 */
package app.comms;

import a0.LogHelper;

import app.map.MapManager;

import ab.ActionHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import app.bridge.dispatch.TrialOffer;

import cc.IntermediateItem;
import cc.IntermediateViewHolder;
import cc.LineViewHolder;
import cc.RowItem;

import db.LinkSpan;

import dc.WalkEndViewHolder;

import dd.DefaultHolder;
import dd.Job;

import kotlin.Unit;

import ge.ForwardingSink;
import ge.ForwardingSource;
import ge.IoLoggers;
import ge.ReaderSource;
import ge.Sink;
import ge.Source;
import ge.Timeout;
import ge.WriterSink;

import settings.SubscriptionSelection;

import app.map.bridge.MapBridge;

import log.Logger2;

import o8.VectorTextViewParams;

import kotlin.jvm.functions.Function2;

import app.model.ModelFactory;
import app.model.RecyclerItemAnimator;
import app.model.ToggleGroupListener;

import s.AnalyticsLogger;

import sc.KotlinType;
import sc.Variance;

import checks.Preconditions2;

import x5.ResultKt;

import xa.RouteClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.serialization.MissingFieldException;

import uk.co.mxdata.madridmetro.R;

/**
 * Server url helpers, plus assorted shared utility functions.
 */

public abstract class CommsHelper
{
    /**
     * getBaseUrl only tests for the value 2, so the default 1 and any other value give the
     * base_sps host.
     */
    public static int serverMode = 1;                   // 2 selects the staging server
    /**
     * Added as is after the city and app flag with no separator, so a non-empty suffix needs its
     * own leading '&' or it runs into the previous value.
     */
    public static String urlSuffix = "";                // Appended to every request url
    public static boolean loggingEnabled = false;
    public static int getServerMode() { return serverMode; }

    /**
     * Escapes each name with escapeName and joins the results with '.'. A dot is written only when
     * the builder already holds text. For the names a, b c and d the result is a.`b c`.d, because
     * the space forces backticks. An empty list gives an empty string.
     */
    @NonNull
    public static final String joinNames(@NonNull List<bc.Name> names) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {

            bc.Name name = (bc.Name) iterator.next();
            if (builder.length() > 0) {
                builder.append(".");
            }
            builder.append(escapeName(name));
        }

        String joined = builder.toString();
        Preconditions2.checkNotNullExpressionValue(joined, "StringBuilder().apply(builderAction).toString()");
        return joined;
    }



    // Wraps the name in backticks when it is a keyword or holds characters other than letters, digits and '_'
    public static final String escapeName(@NonNull bc.Name name) {
        String rendered = name.asString();
        Preconditions2.checkNotNullExpressionValue(rendered, "asString()");
        String asString;
        // A name is returned bare only when it is not in the keyword set and every character
        // passes the scan. Otherwise it falls through to the quoting at the end.
        if (!WalkEndViewHolder.keywords.contains(rendered)) {
            int i = 0;
            int length = rendered.length();

            // Stops at the first character that is not a letter, digit or '_', leaving i below
            // length. For my_var2 the scan runs to the end, but for my-var it stops at '-' and the
            // name comes back as `my-var`.
            for (; i < length; ++i) {
                char ch = rendered.charAt(i);
                if (!Character.isLetterOrDigit(ch) && ch != '_') {
                    break;
                }
            }

            // i reaches length only when nothing broke the loop. An empty name also takes this
            // branch and comes back empty and unquoted.
            if (i >= length) {
                asString = name.asString();
                Preconditions2.checkNotNullExpressionValue(asString, "asString()");
                return asString;
            }
        }

        asString = name.asString();
        Preconditions2.checkNotNullExpressionValue(asString, "asString()");
        String escaped = "`".concat(asString);
        return escaped + "`";
    }


    /**
     * Folds a lower and an upper bound rendering into one string. Each rendering must start with
     * its own prefix, checked case-sensitively. The prefixes are stripped and foldedPrefix is put
     * before the lower remainder. A missing prefix gives null.
     */
    @Nullable
    public static final String foldPrefixedTypes(
            @NonNull String lowerRendered,
            @NonNull String lowerPrefix,
            @NonNull String upperRendered,
            @NonNull String upperPrefix,
            @NonNull String foldedPrefix
    ) {
        Preconditions2.checkNotNullParameter(lowerRendered, "lowerRendered");
        Preconditions2.checkNotNullParameter(lowerPrefix, "lowerPrefix");
        Preconditions2.checkNotNullParameter(upperRendered, "upperRendered");
        Preconditions2.checkNotNullParameter(upperPrefix, "upperPrefix");
        Preconditions2.checkNotNullParameter(foldedPrefix, "foldedPrefix");
        if (!StringsKt.startsWith(lowerRendered, lowerPrefix, false) || !StringsKt.startsWith(upperRendered, upperPrefix, false))
        {
            return null;
        }
        else
        {
            String lowerPart = lowerRendered.substring(lowerPrefix.length());
            Preconditions2.checkNotNullExpressionValue(lowerPart, "this as java.lang.String).substring(startIndex)");
            String upperPart = upperRendered.substring(upperPrefix.length());
            Preconditions2.checkNotNullExpressionValue(upperPart, "this as java.lang.String).substring(startIndex)");
            String foldedPart = foldedPrefix.concat(lowerPart);
            // Equal remainders give the folded string, remainders that isNullableVariant accepts
            // give it with '!' added, and anything else gives null. For example, MutableList<T>
            // with prefix Mutable, List<T>? with an empty prefix, and foldedPrefix (Mutable) leave
            // List<T> and List<T>?. isNullableVariant accepts that pair, so the result is
            // (Mutable)List<T>!.
            return Preconditions2.areEqual(lowerPart, upperPart) ? foldedPart : (isNullableVariant(lowerPart, upperPart) ? foldedPart + "!" : null);
        }
    }

    /**
     * True in three cases: upper equals lower once every '?' is removed, upper is lower plus a
     * trailing '?', or upper is (lower)?. For lower Int and upper (Int)?, removing '?' gives
     * (Int), which fails the first test, but the third test matches.
     */
    public static final boolean isNullableVariant(@NonNull String lower, @NonNull String upper) {
        Preconditions2.checkNotNullParameter(lower, "lower");
        Preconditions2.checkNotNullParameter(upper, "upper");
        return Preconditions2.areEqual(lower, StringsKt.replace(upper, "?", "", false)) || upper.endsWith("?") && Preconditions2.areEqual(lower + "?", upper) || Preconditions2.areEqual("(" + lower + ")?", upper);
    }


    /**
     * Asks TimeUnit how many target units fit in one source unit and multiplies by that. When the
     * target is coarser that count is 0, so it divides by the number of source units in one target
     * unit, keeping the fraction in the double. For example, 1500 milliseconds to seconds gets
     * factor 0, then divisor 1000, giving 1.5.
     */
    public static final double convertDuration(double value, @NonNull cd.DurationUnit sourceUnit, @NonNull cd.DurationUnit targetUnit) {
        Preconditions2.checkNotNullParameter(targetUnit, "targetUnit");
        TimeUnit sourceTimeUnit = sourceUnit.timeUnit;
        TimeUnit targetTimeUnit = targetUnit.timeUnit;
        long factor;
        if ((factor = targetTimeUnit.convert(1L, sourceTimeUnit)) > 0L) {
            return value * (double)factor;
        }
        long divisor = sourceTimeUnit.convert(1L, targetTimeUnit);
        return value / (double)divisor;
    }

    /**
     * TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE or Long.MAX_VALUE on
     * overflow, so 1500 milliseconds to seconds gives 1, not 1.5.
     */
    public static final long convertLongDuration(long value, @NonNull cd.DurationUnit sourceUnit, @NonNull cd.DurationUnit targetUnit) {
        Preconditions2.checkNotNullParameter(sourceUnit, "sourceUnit");
        Preconditions2.checkNotNullParameter(targetUnit, "targetUnit");
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit);
    }



    /**
     * Matches an AssertionError that has a cause and whose message contains getsockname failed,
     * compared case-sensitively. A missing cause or message gives false before the text is
     * searched.
     */
    public static final boolean isSocketNameFailure(@NonNull AssertionError error) {

        Logger logger = IoLoggers.logger;
        return error.getCause() != null && error.getMessage() != null && StringsKt.contains(error.getMessage(), "getsockname failed", false);
    }

    /**
     * Resolves the four compound drawables, their size and tint, the padding and the content
     * description from the params, then applies them. Each drawable prefers a ready Drawable over
     * a drawable resource id. Sides that resolve to nothing are set to null, which leaves them
     * empty.
     */
    public static final void applyVectorTextViewParams(@NonNull TextView view, @NonNull VectorTextViewParams vectorTextViewParams) {
        Preconditions2.checkNotNullParameter(view, "<this>");
        Preconditions2.checkNotNullParameter(vectorTextViewParams, "vectorTextViewParams");
        // One fallback resource serves both width and height, so when only fallbackSizeRes is
        // given, the same pixel size is passed for both.
        Number fallBackSize = vectorTextViewParams.fallbackSizeRes;
        Integer heightPx = vectorTextViewParams.heightPx;
        // Height prefers an explicit pixel value, then heightRes, then the fallback. If all three
        // are absent it stays null and goes to resizeDrawable as null. For example, with only a
        // fallback of 24dp on a density 2 screen, heightPx becomes 48.
        if (heightPx == null) {
            Number heightRes = vectorTextViewParams.heightRes;
            if (heightRes != null) {
                int res = heightRes.intValue();
                heightPx = Integer.valueOf(view.getContext().getResources().getDimensionPixelSize(res));
            } else {
                heightPx = null;
            }

            if (heightPx == null && fallBackSize != null) {
                int size = view.getContext().getResources().getDimensionPixelSize(fallBackSize.intValue());
                heightPx = size;
            }
        }

        Integer widthPx = vectorTextViewParams.widthPx;
        // Width uses the same order as height: widthPx, then widthRes, then the shared fallback.
        if (widthPx == null) {
            Number widthRes = vectorTextViewParams.widthRes;
            if (widthRes != null) {
                int res = widthRes.intValue();
                widthPx = Integer.valueOf(view.getContext().getResources().getDimensionPixelSize(res));
            } else {
                widthPx = null;
            }

            if (widthPx == null && fallBackSize != null) {
                int size = view.getContext().getResources().getDimensionPixelSize(fallBackSize.intValue());
                widthPx = size;
            }
        }

        Drawable startDrawable = vectorTextViewParams.startDrawable;
        if (startDrawable == null) {
            Number startDrawableRes = vectorTextViewParams.startDrawableRes;
            startDrawable = startDrawableRes != null ? AppCompatResources.getDrawable(view.getContext(), startDrawableRes.intValue()) : null;
        }

        Integer tintColor = vectorTextViewParams.tintColor;
        // Holds the drawable that is finally set on the view. When present, the drawable returned
        // by resizeDrawable replaces it and is the one tinted. The same pattern repeats below for
        // the end, bottom and top sides.
        Drawable startDrawable2 = startDrawable != null ? startDrawable : null;
        if (startDrawable != null) {
            Context context = view.getContext();
            Preconditions2.checkNotNullExpressionValue(context, "context");
            startDrawable2 = ResultKt.resizeDrawable(startDrawable, context, widthPx, heightPx);

            // The same tintColor, which may be null, is passed for every side.
            ResultKt.tintDrawable(startDrawable2, tintColor);
        }

        Drawable endDrawable = vectorTextViewParams.endDrawable;
        if (endDrawable == null) {
            Number endDrawableRes = vectorTextViewParams.endDrawableRes;
            endDrawable = endDrawableRes != null ? AppCompatResources.getDrawable(view.getContext(), endDrawableRes.intValue()) : null;
        }

        Drawable endDrawable2 = endDrawable != null ? endDrawable : null;
        if (endDrawable != null) {
            Context context = view.getContext();
            Preconditions2.checkNotNullExpressionValue(context, "context");
            endDrawable2 = ResultKt.resizeDrawable(endDrawable, context, widthPx, heightPx);
            ResultKt.tintDrawable(endDrawable2, tintColor);
        }

        Drawable bottomDrawable = vectorTextViewParams.bottomDrawable;
        if (bottomDrawable == null) {
            Number bottomDrawableRes = vectorTextViewParams.bottomDrawableRes;
            bottomDrawable = bottomDrawableRes != null ? AppCompatResources.getDrawable(view.getContext(), bottomDrawableRes.intValue()) : null;
        }

        Drawable bottomDrawable2 = bottomDrawable != null ? bottomDrawable : null;
        if (bottomDrawable != null) {
            Context context = view.getContext();
            Preconditions2.checkNotNullExpressionValue(context, "context");
            bottomDrawable2 = ResultKt.resizeDrawable(bottomDrawable, context, widthPx, heightPx);
            ResultKt.tintDrawable(bottomDrawable2, tintColor);
        }

        Drawable topDrawable = vectorTextViewParams.topDrawable;
        if (topDrawable == null) {
            Number topDrawableRes = vectorTextViewParams.topDrawableRes;
            topDrawable = topDrawableRes != null ? AppCompatResources.getDrawable(view.getContext(), topDrawableRes.intValue()) : null;
        }

        Drawable topDrawable2 = topDrawable != null ? topDrawable : null;
        if (topDrawable != null) {
            Context context = view.getContext();
            Preconditions2.checkNotNullExpressionValue(context, "context");
            topDrawable2 = ResultKt.resizeDrawable(topDrawable, context, widthPx, heightPx);
            ResultKt.tintDrawable(topDrawable2, tintColor);
        }


        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom. In right-to-left
        // layouts start and end swap, so the end drawable goes on the left.
        if (vectorTextViewParams.isRtl) {
            view.setCompoundDrawablesWithIntrinsicBounds(endDrawable2, topDrawable2, startDrawable2, bottomDrawable2);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(startDrawable2, topDrawable2, endDrawable2, bottomDrawable2);
        }

        // An explicit pixel padding wins over a padding resource. With neither, the view keeps its
        // current drawable padding.
        Number paddingRes1 = vectorTextViewParams.drawablePaddingPx;
        if (paddingRes1 != null) {

            view.setCompoundDrawablePadding(paddingRes1.intValue());

        } else {
            paddingRes1 = vectorTextViewParams.drawablePaddingRes;
            if (paddingRes1 != null) {
                int padding = paddingRes1.intValue();
                view.setCompoundDrawablePadding(view.getContext().getResources().getDimensionPixelSize(padding));
            }
        }

        // Set even when null, which clears any earlier description on the view.
        view.setContentDescription(vectorTextViewParams.contentDescription);
    }



    @NonNull
    public static final ForwardingSink wrapAsSink(@NonNull Sink sink) {
        Preconditions2.checkNotNullParameter(sink, "<this>");
        return new ForwardingSink(sink);
    }

    @NonNull
    public static final ForwardingSource wrapAsSource(@NonNull Source source) {
        Preconditions2.checkNotNullParameter(source, "<this>");
        return new ForwardingSource(source);
    }



    @NonNull
    public static final RecyclerItemAnimator createSerializerWrapper(@NonNull md.Serializer serializer) {
        ModelFactory factory = ModelFactory.instance;
        return new RecyclerItemAnimator(factory, serializer, 1);
    }

    public static DefaultHolder createDefaultHolder() {
        return new DefaultHolder(null);
    }

    /**
     * Returns the serializer unchanged when its descriptor already reports nullable, so such a
     * serializer is never wrapped again. Otherwise it is wrapped in ToggleGroupListener.
     */
    @NonNull
    public static final md.Serializer ensureNullable(@NonNull md.Serializer serializer) {
        Preconditions2.checkNotNullParameter(serializer, "<this>");
        return serializer.getDescriptor().isNullable() ? serializer : (md.Serializer)(new ToggleGroupListener(serializer));
    }

    /**
     * Grows one slot that holds nothing, a single element or an ArrayList. Null plus x gives x, a
     * single y plus x gives a new list [y, x], and an existing list gets x added in place and is
     * returned. A stored single element that is itself an ArrayList is taken for the accumulator
     * and gets x added to it.
     */
    @Nullable
    public static final Object appendToList(@Nullable Object second, @Nullable Object element) {
        Object first;
        if (second == null) {
            first = element;
        } else if (second instanceof ArrayList) {
            ((ArrayList)second).add(element);
            first = second;
        } else {
            // Capacity 4 holds the two starting elements with room for two more before the list
            // grows.
            ArrayList arrayList = new ArrayList(4);
            arrayList.add(second);
            arrayList.add(element);
            first = arrayList;
        }

        return first;
    }

    /**
     * Writes one string into the private longbow preferences file. apply() updates the in-memory
     * copy at once, so a later getLongbowPref sees the value, while the disk write finishes in the
     * background.
     */
    public static void saveLongbowPref(@NonNull Context context, @NonNull String name, @NonNull String value) {
        SharedPreferences preferences = context.getSharedPreferences("longbow", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(name, value);
        ed.apply();
    }

    /**
     * Returns an empty string, not null, for a key that was never saved.
     */
    public static String getLongbowPref(Context context, @NonNull String name) {
        SharedPreferences preferences = context.getSharedPreferences("longbow", Context.MODE_PRIVATE);
        return  preferences.getString(name, "");
    }

    /**
     * True only when the type's classifier is a type parameter and the type that d_2.e0 returns
     * for it passes needsSpecialHandling. Any other classifier, including null, gives false. This
     * method and needsSpecialHandling call each other.
     */
    public static final boolean isFunctionalType(@NonNull KotlinType type) {
        db.ClassifierDescriptor classifier = type.getConstructor().getDeclarationDescriptor();

        db.TypeParameterDescriptor typeParameter;
        if (classifier instanceof db.TypeParameterDescriptor) {
            typeParameter = (db.TypeParameterDescriptor) classifier;
        } else {
            typeParameter = null;
        }

        return typeParameter == null ? false : needsSpecialHandling(com.bumptech.glide.d_2.e0(typeParameter));
    }

    /**
     * True for an inline class whose fully qualified name differs from ActionHandler.target.
     * Otherwise, including for that target class, the result is whatever isFunctionalType gives
     * for the type.
     */
    public static final boolean needsSpecialHandling(@NonNull KotlinType type) {

      db.ClassifierDescriptor classifier = type.getConstructor().getDeclarationDescriptor();

      if(classifier!=null)
        if (ec.InlineClassUtil.isInlineClass(classifier))
          if(!Preconditions2.areEqual(ic.DescriptorUtil.getFqNameSafe((db.ClassDescriptor)classifier),ActionHandler.target))
            return true;

        if(isFunctionalType(type))
          return true;
        else return false;

    }

    /**
     * With excludeMarkers set, it picks startMarker if the set holds it, else endMarker if held,
     * else null. It returns null when that pick is startMarker and the accumulator is endMarker;
     * otherwise a non-null accumulator wins over the pick. Without the flag, the accumulator joins
     * the items and the single element of that union is returned. The result is null when the
     * union is empty or has two or more members, so items {A} with accumulator A gives A, and with
     * B gives null.
     */
    public static final Object collectAndResumeSet(Set items, Enum startMarker, Enum endMarker, Object accumulator, boolean excludeMarkers) {
        if (excludeMarkers) {
            Object startEntry = items.contains(startMarker) ? startMarker : (items.contains(endMarker) ? endMarker : null);
            return Preconditions2.areEqual(startEntry, startMarker) && Preconditions2.areEqual(accumulator, endMarker) ? null : (accumulator == null ? startEntry : accumulator);
        } else {
            Iterable filteredItems = accumulator != null ? CollectionsKt.toSet(SetsKt.plus(items, accumulator)) : items;
            return CollectionsKt.singleOrNull(filteredItems);
        }
    }

    @Nullable
    public static final Object getExtensionOrNull(@NonNull LineViewHolder holder, @NonNull RowItem extension) {

        // Checks hasExtension first, so an absent extension yields null without calling
        // getExtension.
        return holder.hasExtension(extension) ? holder.getExtension(extension) : null;
    }

    @Nullable
    public static final Object getRepeatedFieldElement(@NonNull LineViewHolder holder, @NonNull RowItem extension, int index) {
        // Reads one element of a repeated extension and passes it through extension.convert. A
        // non-repeated descriptor throws IllegalArgumentException.
        holder.verifyExtension(extension);
        IntermediateViewHolder intermediate = holder.intermediate;

        IntermediateItem descriptor = extension.descriptor;
        if (!descriptor.isRepeated) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        List<Object> repeatedField = (List<Object>)intermediate.helper.getField(descriptor);
        // A field that was never set counts as size 0, so any index from 0 up returns null instead
        // of throwing.
        int listSize = (repeatedField == null) ? 0 : repeatedField.size();

        // A negative index passes this test and reaches the list lookup. With no list, that is the
        // explicit IndexOutOfBoundsException below; otherwise List.get throws for the out-of-range
        // index.
        if (index >= listSize) {
            return null;
        }

        holder.verifyExtension(extension);

        if (!descriptor.isRepeated) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        List<Object> repeatedFieldValue = (List<Object>)intermediate.helper.getField(descriptor);
        if (repeatedFieldValue == null) {
            throw new IndexOutOfBoundsException();
        }

        Object element = repeatedFieldValue.get(index);
        // The raw list element is returned only after extension.convert, never directly.
        Object convertedValue = extension.convert(element);

        return convertedValue;
    }

    /**
     * Creates the coroutine for block with receiver and completion and intercepts it through the
     * interceptor in completion's context. It then resumes it with Unit, honouring cancellation.
     */
    public static void collectAndResume(Function2 block, Job receiver, Job completion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Unit.INSTANCE, null);
        } catch (Throwable t) {
            completion.resumeWith(kotlin.ResultKt.createFailure(t));
            throw t;
        }
    }

    /**
     * append false truncates an existing file, so writing starts from an empty file. The stream is
     * wrapped with a fresh Timeout, and FileNotFoundException surfaces when the file cannot be
     * opened or created.
     */
    public static WriterSink openFileWriter(@NonNull File file) throws FileNotFoundException {
        Logger logger = IoLoggers.logger;
        FileOutputStream outputStream = new FileOutputStream(file, false);
        return new WriterSink(outputStream, new Timeout());
    }

    /**
     * Like openFileWriter but with append set, so existing bytes are kept and writes go to the
     * end.
     */
    public static final WriterSink openFileAppender(@NonNull File file) throws FileNotFoundException {
        Logger logger = IoLoggers.logger;
        FileOutputStream outputStream = new FileOutputStream(file, true);
        return new WriterSink(outputStream, new Timeout());
    }


    public static final ReaderSource wrapInputStream(@NonNull InputStream stream) {
        Logger logger = IoLoggers.logger;
        Preconditions2.checkNotNullParameter(stream, "<this>");
        return new ReaderSource(stream, new Timeout());
    }


    /**
     * Builds a WriterSink over the socket's output stream, then wraps that sink again with the
     * same SocketTimeout, so one timeout object serves both layers. A checked IOException from
     * getOutputStream leaves unchanged through rethrow without being declared.
     */
    public static final WriterSink wrapSocketWriter(@NonNull Socket socket) {
        try {
            Logger logger = IoLoggers.logger;
            xd.SocketTimeout timeout = new xd.SocketTimeout(socket);
            OutputStream outputStream = socket.getOutputStream();
            Preconditions2.checkNotNullExpressionValue(outputStream, "getOutputStream()");
            WriterSink sink = new WriterSink(outputStream, timeout);
            return new WriterSink(timeout, sink);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors wrapSocketWriter for reading: one SocketTimeout backs both the inner ReaderSource
     * and the outer wrapper. Failures from getInputStream leave through rethrow.
     */
    public static final ReaderSource wrapSocketReader(@NonNull Socket socket) {
        try {
            Logger logger = IoLoggers.logger;
            xd.SocketTimeout timeout = new xd.SocketTimeout(socket);
            InputStream inputStream = socket.getInputStream();
            Preconditions2.checkNotNullExpressionValue(inputStream, "getInputStream()");
            ReaderSource source = new ReaderSource(inputStream, timeout);
            return new ReaderSource(timeout, source);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String buildUrl(Context context, String rid) {
        String appFlag;
        // The global build adds &mapwayapp=t. getCity tests the same sps_city value to decide
        // where the city comes from.
        if (context.getString(R.string.sps_city).equals("global")) {
            appFlag = "&mapwayapp=t";
        } else {
            appFlag = "";
        }

        String url = getBaseUrl(context) + "?" + "cid=" + getCid(context) + "&rid=" + rid + "&city=" + getCity(context) + appFlag + urlSuffix;

        Logger2.log("CommsHelper", "url = " + url);
        return url;
    }

    /**
     * Repeats buildUrl's assembly with the register rid, then appends the register parameter
     * string. The logged URL is the one before those parameters are added.
     */
    public static String buildRegisterUrl(Context context) {
        String rid = context.getString(R.string.rid_register);
        String appFlag;
        if (context.getString(R.string.sps_city).equals("global")) {
            appFlag = "&mapwayapp=t";
        } else {
            appFlag = "";
        }

        String url = getBaseUrl(context) + "?" + "cid=" + getCid(context) + "&rid=" + rid + "&city=" + getCity(context) + appFlag + urlSuffix;
        Logger2.log("CommsHelper", "url = " + url);
        return LogHelper.appendParams(url, context.getString(R.string.params_register));
    }

    /**
     * The two journey plan URLs share the same rid and differ only in the parameter string
     * appended after buildUrl.
     */
    public static String getJourneyPlanLeaveArriveUrl(FragmentActivity context) {
        String rid = context.getString(R.string.rid_journey_plan);
        return LogHelper.appendParams(buildUrl(context, rid), context.getString(R.string.params_jouney_plan_leave_arrive));
    }

    public static String getJourneyPlanUrl(FragmentActivity context) {
        String rid = context.getString(R.string.rid_journey_plan);
        return LogHelper.appendParams(buildUrl(context, rid), context.getString(R.string.params_jouney_plan));
    }

    /**
     * Departures follow the same pattern, with their own rid and parameter string.
     */
    public static String getDeparturesUrl(Context context) {
        String rid = context.getString(R.string.rid_departures);
        return LogHelper.appendParams(buildUrl(context, rid), context.getString(R.string.params_departures));
    }

    /**
     * Always https. serverMode is read on every call, so a change takes effect on the next URL
     * built.
     */
    public static String getBaseUrl(Context context) {
        String baseUrl = "https://" + context.getString(R.string.base_sps);
        if (serverMode == 2) {
            baseUrl = "https://" +context.getString(R.string.base_sps_stg);
        }

        Logger2.log("CommsHelper", "baseurl = " + baseUrl);
        return baseUrl;
    }

    public static String getCid(Context context) {
        String cid = context.getString(R.string.sps_cid);
        Logger2.log("CommsHelper", "cid = " + cid);
        return cid;
    }

    public static String getCity(Context context) {
        Logger2.log("CommsHelper", "getCity");
        String city;
        // For the global build the city comes from active_city in ota_prefs. Other builds always
        // use the sps_city string.
        if (context.getString(R.string.sps_city).equals("global")) {
            MapManager.getUserAgentInstance();
            MapBridge.getInstance();
            SharedPreferences preferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
            city = preferences.getString("active_city", (String)null);
            Logger2.log("CommsHelper", "getActiveCity = " + city);
            // With nothing stored, the city sent is the sps_city value itself, which in this
            // branch is global.
            if (city == null) {
                city = context.getString(R.string.sps_city);
            }
        } else {
            city = context.getString(R.string.sps_city);
        }

        return city;
    }

    /**
     * Skips building a composite when either side is empty. Empty first returns second, empty
     * second returns first, and two empty sides return second. Otherwise a CompositeAnnotations
     * holds first, then second.
     */
    @NonNull
    public static final eb.Annotations mergeAnnotations(@NonNull eb.Annotations first, @NonNull eb.Annotations second) {
        Preconditions2.checkNotNullParameter(first, "first");
        Preconditions2.checkNotNullParameter(second, "second");
        return (eb.Annotations)(first.isEmpty() ? second : (second.isEmpty() ? first : (eb.Annotations)(new eb.CompositeAnnotations(new eb.Annotations[]{
                first, second}))));
    }

    /**
     * Maps Variance by declaration order: ordinal 0 gives 3, 1 gives 1 and 2 gives 2. Reordering
     * the enum constants changes the result, and any further constant throws
     * NoWhenBranchMatchedException.
     */
    public static final int mapVisibilityCode(@NonNull Variance variance) {
        int code;
        switch(variance.ordinal()) {
            case 0:
                code = 3;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return code;
    }

    // Bit 2 of defaultsMask means the type parameter owner was not supplied
    public static TrialOffer childContext(@NonNull TrialOffer parent, @NonNull db.DeclarationDescriptor containingDeclaration, @Nullable sb.TypeParameterOwner typeParameterOwner, int defaultsMask) {
        // A null owner also reuses the parent's resolver, so the bit only matters when a non-null
        // owner is passed.
        if ((defaultsMask & 2) != 0) {
            typeParameterOwner = null;
        }
        Preconditions2.checkNotNullParameter(parent, "<this>");
        Preconditions2.checkNotNullParameter(containingDeclaration, "containingDeclaration");
        // LazyThreadSafetyMode.NONE does no locking, so reading the value from several threads at
        // once may compute it more than once. It is built by RouteClickListener with first
        // argument 9, from parent and containingDeclaration.
        kotlin.Lazy lazyValue = Preconditions2.lazy(kotlin.LazyThreadSafetyMode.NONE, new RouteClickListener(9, parent, containingDeclaration));
        ob.ResolverComponents components = (ob.ResolverComponents) parent.components;
        // With an owner, a new LazyTypeParameterResolver is layered on the parent. Without one,
        // the child shares the parent's resolver. Components always come from the parent.
        ob.TypeParameterResolver resolver = typeParameterOwner != null ? new ob.LazyTypeParameterResolver(parent, containingDeclaration, typeParameterOwner, 0) : (ob.TypeParameterResolver) parent.typeParameterResolver;
        return new TrialOffer(components, resolver, lazyValue);
    }

    @NonNull
    public static final TrialOffer withAdditionalAnnotations(@NonNull TrialOffer parent, @NonNull eb.Annotations additionalAnnotations) {
        Preconditions2.checkNotNullParameter(parent, "<this>");
        Preconditions2.checkNotNullParameter(additionalAnnotations, "additionalAnnotations");
        // Returns parent itself when there is nothing to add. Otherwise a new context shares
        // parent's components and resolver, with a lazy value built from parent and the
        // annotations by RouteClickListener with first argument 10.
        return additionalAnnotations.isEmpty() ? parent : new TrialOffer((ob.ResolverComponents)parent.components, (ob.TypeParameterResolver)parent.typeParameterResolver, Preconditions2.lazy(kotlin.LazyThreadSafetyMode.NONE, new RouteClickListener(10, parent, additionalAnnotations)));
    }

    // Null sorts before any value
    public static int compareNullable(Comparable first, Comparable second) {
        // Reference equality catches two nulls and the same object before compareTo runs. For
        // example, (null, 5) gives -1, (5, null) gives 1, and two distinct equal values go through
        // compareTo.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Exact match first. With ignoreCase it compares upper-case forms, then the lower case of
     * those, which catches letters whose upper forms differ but whose lower forms agree. For 'a'
     * and 'A', ignoreCase false gives false and true gives true.
     */
    public static final boolean charEquals(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperFirst = Character.toUpperCase(first);
        char upperSecond = Character.toUpperCase(second);
        return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
    }

    /**
     * Narrows the classifier lookup to class descriptors. A match that is another kind of
     * classifier, or no match, gives null.
     */
    public static final db.ClassDescriptor findClassByClassId(@NonNull db.ModuleDescriptor module, @NonNull bc.ClassId classId) {
        Preconditions2.checkNotNullParameter(module, "<this>");
        Preconditions2.checkNotNullParameter(classId, "classId");
        db.ClassifierDescriptor classifier = findClassifierByClassId(module, classId);
        return classifier instanceof db.ClassDescriptor ? (db.ClassDescriptor) classifier : null;
    }

    // Looks up the outermost class in its package, then walks down the nested class names
    public static final db.ClassifierDescriptor findClassifierByClassId(@NonNull db.ModuleDescriptor module, @NonNull bc.ClassId classId) {
        Preconditions2.checkNotNullParameter(module, "<this>");
        Preconditions2.checkNotNullParameter(classId, "classId");
        LogHelper.checkCapability(module.getCapability(ec.ResolutionAnchors.CAPABILITY));
        bc.FqName packageFqName = classId.getPackageFqName();
        LinkSpan packageView = module.getPackage(packageFqName);
        // For a relative name A.B.C, A is looked up in the package scope, then B and C in each
        // previous class's inner-classes scope.
        List segments = classId.getRelativeClassName().unsafeName.pathSegments();
        lc.MemberScope scope = ((gb.LazyPackageView) packageView).memberScope;
        // first throws NoSuchElementException if the relative name has no segments.
        bc.Name topLevelName = (bc.Name) CollectionsKt.first(segments);
        kb.LookupLocation location = kb.LookupLocation.FROM_DESERIALIZATION;
        db.ClassifierDescriptor current = scope.getContributedClassifier(topLevelName, location);
        if (current == null) {
            return null;
        }
        // A missing step, or any step after the first that is not a class, gives null. A top-level
        // non-class classifier is returned only when there are no further segments.
        for (bc.Name name : (List<bc.Name>) segments.subList(1, segments.size())) {
            if (!(current instanceof db.ClassDescriptor)) {
                return null;
            }
            lc.ClassMemberScope innerScope = ((db.ClassDescriptor) current).getInnerClassesScope();
            db.ClassifierDescriptor inner = innerScope.getContributedClassifier(name, location);
            if (inner instanceof db.ClassDescriptor) {
                current = (db.ClassDescriptor) inner;
            } else {
                current = null;
            }
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    @NonNull
    public static final db.ClassDescriptor findOrCreateClass(@NonNull db.ModuleDescriptor module, @NonNull bc.ClassId classId, @NonNull SubscriptionSelection notFoundClasses) {
        Preconditions2.checkNotNullParameter(module, "<this>");
        Preconditions2.checkNotNullParameter(classId, "classId");
        Preconditions2.checkNotNullParameter(notFoundClasses, "notFoundClasses");
        // The real lookup runs first, so a class that resolves is returned instead of being
        // created.
        db.ClassDescriptor found = findClassByClassId(module, classId);
        if (found != null) {
            return found;
        }
        // The list comes from a sequence that starts at classId, takes each next element from
        // OuterClassIdFunction and stops when that returns null. Each element is mapped through
        // NestingDepthFunction.
        return notFoundClasses.create(classId, SequencesKt.toList(SequencesKt.map(SequencesKt.generateSequence(classId, db.OuterClassIdFunction.INSTANCE), db.NestingDepthFunction.INSTANCE)));
    }

    public static final int getItemCount(@NonNull ya.ItemGroup group) {
        Preconditions2.checkNotNullParameter(group, "<this>");
        return group.getItems().size();
    }

    @NonNull
    public static final String toJvmSignature(@NonNull db.ClassDescriptor classDescriptor, @NonNull String jvmDescriptor) {
        Preconditions2.checkNotNullParameter(classDescriptor, "classDescriptor");
        Preconditions2.checkNotNullParameter(jvmDescriptor, "jvmDescriptor");

        // Prefers the Java class that ClassMapping gives for the Kotlin fully qualified name. If
        // there is none, the internal name is computed from the descriptor with the default
        // config.
        bc.ClassId javaClassId = cb.ClassMapping.mapKotlinToJava(ic.DescriptorUtil.getFqNameSafe(classDescriptor).toUnsafe());
        String internalName = null;
        if (javaClassId != null) {
            String mappedName = jc.JvmClassName.byClassId(javaClassId).getInternalName();
            Preconditions2.checkNotNullExpressionValue(mappedName, "byClassId(it).internalName");
            internalName = mappedName;
        }

        if (internalName == null) {
            internalName = AnalyticsLogger.computeInternalName(classDescriptor, ub.TypeMappingConfig.DEFAULT);
        }

        return internalName + '.' + jvmDescriptor;
    }

    public static final byte charToByteOrZero(char ch) {
        byte result;
        // Characters below 126 index the table directly, so the table must have at least 126
        // entries. Every other character gives 0.
        if (ch < 126) {
            result = rd.CharMappings.table[ch];
        } else {
            result = 0;
        }

        return result;
    }


    /**
     * Accepts Java whitespace and Unicode space separators, so a no-break space counts even though
     * Character.isWhitespace rejects it.
     */
    public static boolean isWhitespaceOrSpace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) t;
    }


    /**
     * Reads up to 8192 characters at a time until read returns -1 and returns everything
     * collected. The reader is not closed here, and an IOException leaves through rethrow
     * undeclared.
     */
    public static final String readAllText(@NonNull Reader reader) {

        try {
            StringWriter buffer = new StringWriter();
            char[] buf = new char[8192];

            for(int chars = reader.read(buf); chars >= 0; chars = reader.read(buf)) {
                buffer.write(buf, 0, chars);
            }

            String text = buffer.toString();
            Preconditions2.checkNotNullExpressionValue(text, "buffer.toString()");
            return text;
        } catch (Throwable t) {
            throw rethrow(t );
        }
    }


    // Bits set in full but not in seen name the missing fields
    public static final void throwMissingFields(int seen, int full, nd.SerialDescriptor descriptor) {
        Preconditions2.checkNotNullParameter(descriptor, "descriptor");
        List missingFields = new ArrayList();
        // For seen 0b101 and full 0b111, the mask is 0b010, so only element 1 is reported. All 32
        // bits are scanned, so full must not set bits beyond the descriptor's element count.
        int mask = (~seen) & full;
        for (int i = 0; i < 32; ++i)  {
            if ((mask&1)!=0) missingFields.add(descriptor.getElementName(i));
            mask = (mask>>>1);
        }


        String serialName = descriptor.getSerialName();
        Preconditions2.checkNotNullParameter(serialName, "serialName");
        // One missing name gives the singular Field message. Any other count, including zero,
        // gives the plural form with the list rendered as in [a, b].
        String missingProps = missingFields.size() == 1 ? format.LogHelper.concat(new StringBuilder("Field '"), (String)missingFields.get(0), "' is required for type with serial name '", serialName, "', but it was missing") : "Fields " + missingFields + " are required for type with serial name '" + serialName + "', but they were missing";
        throw new MissingFieldException(missingFields, missingProps, null);
    }

    /**
     * Always throws IllegalArgumentException. Index 1 and 2 name companionObject, 3 names
     * memberDescriptor and anything else propertyDescriptor, each paired with the matching method
     * in the second switch. For example, index 3 yields a message naming 'memberDescriptor' of
     * DescriptorsJvmAbiUtil.hasJvmFieldAnnotation.
     */
    public static void throwNullArgumentError(int index) {
        Object[] args = new Object[3];

        switch(index) {
            case 1:
                args[0] = "companionObject";
                break;
            case 2:
                args[0] = "companionObject";
                break;
            case 3:
                args[0] = "memberDescriptor";
                break;
            default:
                args[0] = "propertyDescriptor";
        }
        args[1] = "kotlin/reflect/jvm/internal/impl/load/java/DescriptorsJvmAbiUtil";



       switch(index) {
            case 1:
                args[2] = "isClassCompanionObjectWithBackingFieldsInOuter";
                break;
            case 2:
                args[2] = "isMappedIntrinsicCompanionObject";
                break;
            case 3:
                args[2] = "hasJvmFieldAnnotation";
                break;
           default:
               args[2] = "isPropertyWithBackingFieldInOuterClass";
        }

       String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
       throw new IllegalArgumentException(message);
    }

    /**
     * The bounds 2 and 36 match Character.MIN_RADIX and Character.MAX_RADIX. Any radix that
     * NumberRange(2, 36, 1) does not contain throws IllegalArgumentException, with the range's
     * text in the message.
     */
    public static void checkRadix(int radix) {
        if (!(new ta.NumberRange(2, 36, 1)).contains(radix)) {
            throw new IllegalArgumentException("radix "+ radix+" was not in valid range " + (new ta.NumberRange(2, 36, 1)));
        }
    }


}
