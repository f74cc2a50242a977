/*
 * Holds standalone top-level helpers that share no state: string building, a stack-walking
 * null-parameter exception, names for the states 1 to 6, a weight-based pick from a FontFamily,
 * and many table functions that turn a state from 1 to 6 into four integers passed to the o_2
 * constructor. The table functions check their argument in a series of when expressions, and every
 * else branch throws NullPointerException, so 0, negatives and anything above 6 fail before an o_2
 * is built. They differ in the order of the o_2 arguments and in which of them are literal
 * constants. No call depends on an earlier one, so the helpers can be used in any order.
 */
package app.ads

import android.graphics.Typeface
import com.google.android.material.internal.o_2
import fonts.FontFamily
import kotlin.jvm.internal.k_2
import java.util.ArrayList

/**
 * The digits of value are appended after text, so appendInt(5, "id") gives "id5"; note the Int
 * comes first in the parameter list although it ends up last in the result.
 */
public fun appendInt(value: Int, text: String): String {
    return StringBuilder(text).append(value).toString()
}

// Throws an NPE naming the first caller outside k_2 when index is 0.
public fun throwParameterNull(index: Int, paramName: String) {
    // Any index other than 0 returns at once without touching the stack, so the stack walk and
    // message building only happen when an exception is actually thrown.
    if (index == 0) {
        val stackTrace: Array<StackTraceElement> = Thread.currentThread().stackTrace
        val name: String = k_2::class.java.getName()
        var i: Int = 0
        // The first loop skips every frame until it reaches the first one whose class name equals
        // k_2's; the second then skips all consecutive k_2 frames. The frame left at i is
        // therefore the first one after that block. Both loops assume at least one k_2 frame is on
        // the stack and that another frame follows it.
        while (!stackTrace[i].className.equals(name)) {
            i++
        }
        while (stackTrace[i].className.equals(name)) {
            i++
        }
        // The class and method names of this frame, plus paramName, make up the exception message.
        val stackTraceElement: StackTraceElement = stackTrace[i]
        val exception: NullPointerException = NullPointerException(
            "Parameter specified as non-null is null: method " + stackTraceElement.className
                    + "." + stackTraceElement.methodName + ", parameter " + paramName
        )
        k_2.g(exception, k_2::class.java.getName())
        throw exception
    }
}

public fun stateName(state: Int): String {
    // Only 1 through 6 have names; every other Int, including 0 and negatives, returns the
    // four-letter text "null", not a Kotlin null, so callers can't detect an unknown state by a
    // null check.
    when (state) {
        1 -> return "INITIALIZE"
        2 -> return "RESOURCE_CACHE"
        3 -> return "DATA_CACHE"
        4 -> return "SOURCE"
        5 -> return "ENCODE"
        6 -> return "FINISHED"
        else -> return "null"
    }
}

/**
 * Weights are bucketed as follows: 0..349 gives light, 350..449 regular, 450..599 medium, and 600
 * and above bold. For example, 500 gives getMedium() and 700 gives getBold(). The result may be
 * null, since the getters' return value is passed straight through.
 */
public fun selectTypefaceByWeight(fontFamily: FontFamily, fontWeight: Int): Typeface? {
    if (fontWeight >= 0 && fontWeight < 350) {
        return fontFamily.getLight()
    }
    // A negative weight fails the first test and then passes this one because it is below 350.
    // Because it is outside 450..599, -1 returns getBold(), not getLight().
    if (fontWeight < 350 || fontWeight >= 450) {
        return if (fontWeight in 450..599) fontFamily.getMedium() else fontFamily.getBold()
    }
    return fontFamily.getRegular()
}

/**
 * Each of the five values is picked by its own when over the placement. The result is built as
 * o_2(contentPadding, maxWidth, horizontalInset, verticalInset). As a trace, placement 2 gives
 * horizontalInset 8, verticalInset 4, contentPadding 28 and maxWidth 14, so the call is o_2(28,
 * 14, 8, 4).
 */
public fun insetSpecXs(placement: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    // An out-of-range placement already throws here, and every later when has the same else
    // branch, so the exception is the same whichever check is reached first.
    when (placement) {
        1, 2, 3, 6 -> horizontalInset = 8
        4, 5 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (placement) {
        1, 3, 4, 5 -> verticalInset = 12
        2, 6 -> verticalInset = 4
        else -> throw NullPointerException()
    }
    // This when assigns nothing; it only repeats the 1..6 range check, so the empty branch has to
    // keep listing all six values.
    when (placement) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (placement) {
        1 -> contentPadding = 32
        2, 4 -> contentPadding = 28
        3, 6 -> contentPadding = 20
        5 -> contentPadding = 16
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (placement) {
        1, 3, 4, 5 -> maxWidth = 20
        2, 6 -> maxWidth = 14
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, horizontalInset, verticalInset)
}

/**
 * Every value here is exactly twice the value insetSpecXs gives for the same state, and the
 * argument order is the same. For example, state 2 gives o_2(56, 28, 16, 8) against o_2(28, 14, 8,
 * 4). A change to one table may need the same change in the other.
 */
public fun insetSpecSm(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 6 -> horizontalInset = 16
        4, 5 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> verticalInset = 24
        2, 6 -> verticalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> contentPadding = 64
        2, 4 -> contentPadding = 56
        3, 6 -> contentPadding = 40
        5 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 40
        2, 6 -> maxWidth = 28
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, horizontalInset, verticalInset)
}

/**
 * Unlike insetSpecXs, the o_2 is built as o_2(verticalInset, contentPadding, 4, horizontalInset),
 * with a literal third argument. For example, state 5 gives horizontalInset 12, verticalInset 0
 * and contentPadding 52, so the call is o_2(0, 52, 4, 12).
 */
public fun insetSpecMd(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        // State 5 is the only one that maps to 0 here. States 2 and 4 share a value, as do 3 and
        // 6.
        1 -> verticalInset = 12
        2, 4 -> verticalInset = 8
        3, 6 -> verticalInset = 4
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 52
        2, 6 -> contentPadding = 48
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * Every argument, including the literal 8, is twice what insetSpecMd passes for the same state.
 * State 1 gives o_2(24, 104, 8, 24) against o_2(12, 52, 4, 12).
 */
public fun insetSpecLg(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 24
        2, 4 -> verticalInset = 16
        3, 6 -> verticalInset = 8
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 104
        2, 6 -> contentPadding = 96
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 8, horizontalInset)
}

/**
 * This uses the same horizontal values and contentPadding as insetSpecMd, but the verticalInset
 * steps are 28, 24, 20 and 16. State 3 gives o_2(20, 52, 4, 12).
 */
public fun insetSpecXl(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 28
        2, 4 -> verticalInset = 24
        3, 6 -> verticalInset = 20
        5 -> verticalInset = 16
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 52
        2, 6 -> contentPadding = 48
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * This doubles every argument of insetSpecXl for the same state. For example, state 4 gives
 * o_2(48, 104, 8, 24) against o_2(24, 52, 4, 12).
 */
public fun insetSpecXxl(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 56
        2, 4 -> verticalInset = 48
        3, 6 -> verticalInset = 40
        5 -> verticalInset = 32
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 104
        2, 6 -> contentPadding = 96
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 8, horizontalInset)
}

/**
 * This matches insetSpecXl except for verticalInset, which runs 60, 56, 52 and 48. State 6 gives
 * o_2(52, 48, 4, 4).
 */
public fun insetSpecXxxl(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 60
        2, 4 -> verticalInset = 56
        3, 6 -> verticalInset = 52
        5 -> verticalInset = 48
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 52
        2, 6 -> contentPadding = 48
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * Every argument is twice that of insetSpecXxxl for the same state. State 5 gives o_2(96, 104, 8,
 * 24).
 */
public fun insetSpecHuge(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 120
        2, 4 -> verticalInset = 112
        3, 6 -> verticalInset = 104
        5 -> verticalInset = 96
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 104
        2, 6 -> contentPadding = 96
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 8, horizontalInset)
}

/**
 * contentPadding is only 20 or 16 here, smaller than verticalInset in every state. State 2 gives
 * o_2(48, 16, 4, 4).
 */
public fun insetSpecGiant(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 52
        2, 4 -> verticalInset = 48
        3, 6 -> verticalInset = 44
        5 -> verticalInset = 40
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 20
        2, 6 -> contentPadding = 16
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * The grouping differs from the other tables: state 6 no longer shares every value with state 2.
 * Its horizontalInset is 8 (state 2 gets 4), its verticalInset is 8 (state 2 gets 4), and it has
 * its own contentPadding and maxWidth. States 3 and 5 also get contentPadding values used by no
 * other state.
 */
public fun insetSpecVast(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 3, 4, 5, 6 -> horizontalInset = 8
        2 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> verticalInset = 24
        2 -> verticalInset = 4
        6 -> verticalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> contentPadding = 104
        2 -> contentPadding = 48
        3 -> contentPadding = 88
        4, 6 -> contentPadding = 96
        5 -> contentPadding = 80
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 40
        2 -> maxWidth = 16
        6 -> maxWidth = 32
        else -> throw NullPointerException()
    }
    // With state 6 the result is o_2(96, 32, 8, 8); with state 2 it is o_2(48, 16, 4, 4).
    return o_2(contentPadding, maxWidth, horizontalInset, verticalInset)
}

/**
 * This has the same horizontalInset and verticalInset tables as insetSpecMd, with contentPadding
 * 36 or 32 instead. State 1 gives o_2(12, 36, 4, 12).
 */
public fun insetSpecWide(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 12
        2, 4 -> verticalInset = 8
        3, 6 -> verticalInset = 4
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 36
        2, 6 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * The second o_2 argument is the literal 72 for every state, so only the first and fourth
 * arguments vary. State 3 gives o_2(8, 72, 8, 24).
 */
public fun insetSpecTall(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 24
        2, 4 -> verticalInset = 16
        3, 6 -> verticalInset = 8
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    // This when has no effect on the result; it only rejects states outside 1..6, which the
    // earlier checks have already done.
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, 72, 8, horizontalInset)
}

/**
 * Three range checks come first, then only contentPadding and maxWidth vary. The last two o_2
 * arguments are fixed at 8 and 8. State 2 gives o_2(48, 0, 8, 8).
 */
public fun insetSpecCompact(state: Int): o_2 {
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    val contentPadding: Int
    when (state) {
        1 -> contentPadding = 56
        2, 4 -> contentPadding = 48
        3, 6 -> contentPadding = 40
        5 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    // maxWidth drops to 0 for states 2 and 6 and is 8 for the rest.
    when (state) {
        1, 3, 4, 5 -> maxWidth = 8
        2, 6 -> maxWidth = 0
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, 8, 8)
}

/**
 * This reuses the horizontalInset and verticalInset tables of insetSpecMd, with contentPadding 20
 * or 16. State 5 gives o_2(0, 20, 4, 12).
 */
public fun insetSpecNarrow(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 12
        2, 4 -> verticalInset = 8
        3, 6 -> verticalInset = 4
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 20
        2, 6 -> contentPadding = 16
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * The horizontalInset and verticalInset values are twice those of insetSpecWide, but
 * contentPadding is 40 or 32 rather than a doubled 36 or 32. State 1 gives o_2(24, 40, 8, 24).
 */
public fun insetSpecBroad(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 24
        2, 4 -> verticalInset = 16
        3, 6 -> verticalInset = 8
        5 -> verticalInset = 0
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 40
        2, 6 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 8, horizontalInset)
}

/**
 * This has the same verticalInset and horizontalInset tables as insetSpecGiant, and differs only
 * in contentPadding, which is 36 or 32. State 4 gives o_2(48, 36, 4, 12).
 */
public fun insetSpecSlim(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 52
        2, 4 -> verticalInset = 48
        3, 6 -> verticalInset = 44
        5 -> verticalInset = 40
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 36
        2, 6 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 4, horizontalInset)
}

/**
 * Every argument is twice that of insetSpecCompact for the same state, including the fixed last
 * two (16, 16 against 8, 8). State 1 gives o_2(112, 16, 16, 16).
 */
public fun insetSpecDeep(state: Int): o_2 {
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    val contentPadding: Int
    when (state) {
        1 -> contentPadding = 112
        2, 4 -> contentPadding = 96
        3, 6 -> contentPadding = 80
        5 -> contentPadding = 64
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 16
        2, 6 -> maxWidth = 0
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, 16, 16)
}

/**
 * The structure is the same as insetSpecCompact, but the contentPadding steps are 24, 16, 8 and 0,
 * so state 5 gives o_2(0, 8, 8, 8).
 */
public fun insetSpecFlat(state: Int): o_2 {
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    val contentPadding: Int
    when (state) {
        1 -> contentPadding = 24
        2, 4 -> contentPadding = 16
        3, 6 -> contentPadding = 8
        5 -> contentPadding = 0
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 8
        2, 6 -> maxWidth = 0
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, 8, 8)
}

/**
 * Every argument is twice that of insetSpecFlat for the same state. State 3 gives o_2(16, 16, 16,
 * 16), and state 5 still gives 0 as the first argument.
 */
public fun insetSpecTight(state: Int): o_2 {
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    val contentPadding: Int
    when (state) {
        1 -> contentPadding = 48
        2, 4 -> contentPadding = 32
        3, 6 -> contentPadding = 16
        5 -> contentPadding = 0
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 16
        2, 6 -> maxWidth = 0
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, 16, 16)
}

/**
 * The horizontalInset, verticalInset and contentPadding tables are the same as in insetSpecXs;
 * only maxWidth differs, at 36 or 32. State 2 gives o_2(28, 32, 8, 4).
 */
public fun insetSpecRoomy(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 6 -> horizontalInset = 8
        4, 5 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> verticalInset = 12
        2, 6 -> verticalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> contentPadding = 32
        2, 4 -> contentPadding = 28
        3, 6 -> contentPadding = 20
        5 -> contentPadding = 16
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 36
        2, 6 -> maxWidth = 32
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, horizontalInset, verticalInset)
}

/**
 * Every value is twice that of insetSpecRoomy for the same state, and the first three tables equal
 * those of insetSpecSm. State 4 gives o_2(56, 72, 8, 24).
 */
public fun insetSpecAiry(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 6 -> horizontalInset = 16
        4, 5 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> verticalInset = 24
        2, 6 -> verticalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> contentPadding = 64
        2, 4 -> contentPadding = 56
        3, 6 -> contentPadding = 40
        5 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 72
        2, 6 -> maxWidth = 64
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, horizontalInset, verticalInset)
}

/**
 * No verticalInset is computed here; the third o_2 argument is the literal 4 and horizontalInset
 * comes last. State 5 gives o_2(32, 52, 4, 12).
 */
public fun insetSpecMinor(state: Int): o_2 {
    val horizontalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 12
        2, 6 -> horizontalInset = 4
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> contentPadding = 44
        2, 4 -> contentPadding = 40
        3, 6 -> contentPadding = 36
        5 -> contentPadding = 32
        else -> throw NullPointerException()
    }
    val maxWidth: Int
    when (state) {
        1, 3, 4, 5 -> maxWidth = 52
        2, 6 -> maxWidth = 48
        else -> throw NullPointerException()
    }
    return o_2(contentPadding, maxWidth, 4, horizontalInset)
}

/**
 * This has the same horizontalInset and contentPadding tables as insetSpecHuge, with verticalInset
 * running 88, 80, 72 and 64. State 6 gives o_2(72, 96, 8, 8).
 */
public fun insetSpecMajor(state: Int): o_2 {
    val horizontalInset: Int
    val verticalInset: Int
    val contentPadding: Int

    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> horizontalInset = 24
        2, 6 -> horizontalInset = 8
        else -> throw NullPointerException()
    }
    when (state) {
        1, 2, 3, 4, 5, 6 -> {}
        else -> throw NullPointerException()
    }
    when (state) {
        1 -> verticalInset = 88
        2, 4 -> verticalInset = 80
        3, 6 -> verticalInset = 72
        5 -> verticalInset = 64
        else -> throw NullPointerException()
    }
    when (state) {
        1, 3, 4, 5 -> contentPadding = 104
        2, 6 -> contentPadding = 96
        else -> throw NullPointerException()
    }
    return o_2(verticalInset, contentPadding, 8, horizontalInset)
}

/**
 * factor is subtracted first, then the difference is scaled and bias is added; there is no
 * clamping. For example, (10 - 2) * 3 + 1 = 25. A scale of 0 always yields bias.
 */
public fun mapValue(value: Float, factor: Float, scale: Float, bias: Float): Float {
    return (value - factor) * scale + bias
}

/**
 * count is measured from the end, so 1 returns the last element and array.size returns the first.
 * A count of 0, a negative count or one larger than the size leads to an index outside the list,
 * which ArrayList.get rejects with IndexOutOfBoundsException.
 */
public fun getFromEnd(array: ArrayList<*>, count: Int): Any? {
    return array.get(array.size - count)
}
