/*
 * Checks at runtime that an object is a function value of a given arity, throwing a
 * ClassCastException otherwise. Null always passes; a non-null value must be a Deferred and report
 * the expected parameter count. On failure the exception's stack trace is trimmed with
 * Intrinsics.sanitizeStackTrace so it starts at the caller.
 */
package blob.runtime;

import blob.a3.Deferred;
import blob.functions.Block;
import blob.functions.Function1;
import blob.func.Func10;
import blob.func.Func11;
import blob.func.Func12;
import blob.func.Func13;
import blob.func.Func14;
import blob.func.Func15;
import blob.func.Func16;
import blob.func.Func17;
import blob.func.Func18;
import blob.func.Func19;
import blob.functions.Function2;
import blob.func.Func20;
import blob.func.Func21;
import blob.func.Func22;
import blob.func.Func3;
import blob.func.Func4;
import blob.func.Func5;
import blob.func.Func6;
import blob.func.Func7;
import blob.func.Func8;
import blob.func.Func9;
import blob.text.Strings;

/*
 * Checks the arity of function objects at runtime
 *
 * @see Intrinsics
 */
public final class FunctionTypeCheck {
    /*
     * Throws ClassCastException unless the object is null or a function of the given arity
     */
    public static void checkArity(int arity, Object function) {
        // An object implementing Arity reports its own count, which takes precedence over the
        // marker interfaces. Otherwise the first matching interface from Block (0) through Func22
        // (22) gives the count, and any other Deferred yields -1, which fails for every
        // non-negative expected arity.
        boolean ok = function == null
                || (function instanceof Deferred
                && (function instanceof Arity
                ? ((Arity) function).getArity()
                : function instanceof Block ? 0
                : function instanceof Function1 ? 1
                : function instanceof Function2 ? 2
                : function instanceof Func3 ? 3
                : function instanceof Func4 ? 4
                : function instanceof Func5 ? 5
                : function instanceof Func6 ? 6
                : function instanceof Func7 ? 7
                : function instanceof Func8 ? 8
                : function instanceof Func9 ? 9
                : function instanceof Func10 ? 10
                : function instanceof Func11 ? 11
                : function instanceof Func12 ? 12
                : function instanceof Func13 ? 13
                : function instanceof Func14 ? 14
                : function instanceof Func15 ? 15
                : function instanceof Func16 ? 16
                : function instanceof Func17 ? 17
                : function instanceof Func18 ? 18
                : function instanceof Func19 ? 19
                : function instanceof Func20 ? 20
                : function instanceof Func21 ? 21
                : function instanceof Func22 ? 22 :

                -1) == arity);

        if (!ok) {
            String target = Strings.concatWithNumber(arity, "kotlin.jvm.functions.Function");
            // function cannot be null here, because null values always pass the check above.
            ClassCastException exception = new ClassCastException(function.getClass().getName() + " cannot be cast to " +
                    target);
            // Removes every frame up to and including the last one from this class, so the trace
            // begins at the caller of checkArity.
            Intrinsics.sanitizeStackTrace(exception, FunctionTypeCheck.class.getName());
            throw exception;
        }

    }
}
