/*
 * A small sealed optional type with two cases: Some, which rejects null, and a single shared None.
 * The combinators switch on the sealed cases, so the compiler checks that they are exhaustive. map
 * turns a null mapper result into None, while flatMap returns whatever Option the mapper gives.
 * ofNullable and fromOptional convert from nullable values and java.util.Optional, and toOptional
 * converts back.
 */
package sh.miles.falvtp.utils;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public sealed interface Option<T> permits Option.Some, Option.None {

    record Some<T>(T value) implements Option<T> {
        public Some {
            // some(null) throws NullPointerException; use ofNullable for values that may be null.
            Objects.requireNonNull(value, "value");
        }
    }

    record None<T>() implements Option<T> {
        /**
         * One instance serves every type parameter. This works because None holds no value, so the
         * unchecked cast in none() never exposes a wrongly typed element.
         */
        private static final None<?> INSTANCE = new None<>();
    }

    static <T> Option<T> some(T value) {
        return new Some<>(value);
    }

    @SuppressWarnings("unchecked")
    static <T> Option<T> none() {
        return (Option<T>) None.INSTANCE;
    }

    static <T> Option<T> ofNullable(@Nullable T value) {
        return value == null ? none() : some(value);
    }

    static <T> Option<T> fromOptional(Optional<? extends T> optional) {
        return optional.isPresent() ? some(optional.get()) : none();
    }

    default <R> Option<R> map(Function<? super T, ? extends @Nullable R> mapper) {
        return switch (this) {
            // Example: Some("a").map(s -> null) gives None rather than a Some holding null.
            case Some(var value) -> ofNullable(mapper.apply(value));
            case None<T> ignored -> none();
        };
    }

    default <R> Option<R> flatMap(Function<? super T, Option<R>> mapper) {
        return switch (this) {
            case Some(var value) -> mapper.apply(value);
            case None<T> ignored -> none();
        };
    }

    default Option<T> filter(Predicate<? super T> predicate) {
        // Returns this itself when it is None or the predicate passes. The predicate is never
        // called on None.
        return this instanceof Some(var value) && !predicate.test(value) ? none() : this;
    }

    default T orElse(T fallback) {
        // The fallback is evaluated by the caller even when this is Some; orElseGet calls its
        // supplier only for None.
        return this instanceof Some(var value) ? value : fallback;
    }

    default T orElseGet(Supplier<? extends T> fallback) {
        return this instanceof Some(var value) ? value : fallback.get();
    }

    default T orElseThrow() {
        return switch (this) {
            case Some(var value) -> value;
            case None<T> ignored -> throw new NoSuchElementException("Option is None");
        };
    }

    default void ifSome(Consumer<? super T> action) {
        if (this instanceof Some(var value)) {
            action.accept(value);
        }
    }

    default Optional<T> toOptional() {
        // Optional.of cannot fail here, since Some never holds null.
        return this instanceof Some(var value) ? Optional.of(value) : Optional.empty();
    }
}
