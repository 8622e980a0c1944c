package xe

/** Stands in for the obfuscated name of RxJava's CompositeDisposable, which the view models clear when they end. */
typealias a_2 = io.reactivex.disposables.CompositeDisposable
