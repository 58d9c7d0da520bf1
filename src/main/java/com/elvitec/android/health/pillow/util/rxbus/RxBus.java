package com.elvitec.android.health.pillow.util.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * The type Rx bus.
 *
 */
public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * Has observers boolean.
     *
     * @return the boolean
     */
    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Post with code.
     *
     * @param code    the code
     * @param payload the payload
     */
    public void postWithCode(int code, Object payload) {
        subject.onNext(new RxBusEvent(code, payload));
    }

    /**
     * Post.
     *
     * @param object the object
     */
    public void post(Object object) {
        subject.onNext(object);
    }

    /**
     * Gets observable.
     *
     * @return the observable
     */
    public Observable<Object> getObservable() {
        return subject;
    }

    /**
     * Observe with code.
     *
     * @param <T>   the type parameter
     * @param code  the code
     * @param clazz the clazz
     * @return the observable
     */
    public <T> Observable<T> observeWithCode(int code, Class<T> clazz) {
        return subject.ofType(RxBusEvent.class)
                .filter(new Predicate<RxBusEvent>() {
                    @Override
                    public boolean test(RxBusEvent rxEvent) throws Exception {
                        return rxEvent.getCode() == code && clazz.isInstance(rxEvent.getPayload());
                    }
                })
                .map(new Function<RxBusEvent, Object>() {
                    @Override
                    public Object apply(RxBusEvent rxEvent) throws Exception {
                        return rxEvent.getPayload();
                    }
                })
                .cast(clazz);
    }

    /**
     * Of type.
     *
     * @param <T>   the type parameter
     * @param clazz the clazz
     * @return the observable
     */
    public <T> Observable<T> ofType(Class<T> clazz) {
        return subject.ofType(clazz);
    }
}
