// Stand-in for the app's minified Guava AggregateFutureState: a type only, named by PlatformUtils' abstract hooks.
package com.google.common.util.concurrent;

public abstract class F_2 {
}
