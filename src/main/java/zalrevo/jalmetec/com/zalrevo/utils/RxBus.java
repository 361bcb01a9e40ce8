package zalrevo.jalmetec.com.zalrevo.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * In-process event bus keyed by a tag. Each register call gets its own subject; post hands the
 * content to every subject registered under the tag whose type accepts it. Delivery is
 * synchronous, on the posting thread, and reaches only those registered at that moment.
 */
public class RxBus {

    private static volatile RxBus instance;

    private final Map<Object, List<Receiver>> receivers = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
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
     * 注册: the returned Observable emits every content posted under tag that is an instance of
     * type. Pass the same tag and Observable to unregister when done.
     */
    public synchronized <T> Observable<T> register(Object tag, Class<T> type) {
        List<Receiver> list = receivers.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            receivers.put(tag, list);
        }
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        list.add(new Receiver(type, subject));
        @SuppressWarnings("unchecked")
        Observable<T> observable = (Observable<T>) (Observable<?>) subject;
        return observable;
    }

    /**
     * 取消注册: completes that Observable and forgets it; the tag goes when it has none left.
     */
    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Receiver> list = receivers.get(tag);
        if (list == null) {
            return;
        }
        for (Receiver receiver : list) {
            if (receiver.subject == observable) {
                list.remove(receiver);
                receiver.subject.onCompleted();
            }
        }
        if (list.isEmpty()) {
            receivers.remove(tag);
        }
    }

    /**
     * 发送: delivers content to the subscribers registered under tag; nothing happens without any.
     */
    public void post(Object tag, Object content) {
        List<Receiver> list = receivers.get(tag);
        if (list == null) {
            return;
        }
        for (Receiver receiver : list) {
            if (receiver.type.isInstance(content)) {
                receiver.subject.onNext(content);
            }
        }
    }

    private static class Receiver {
        final Class<?> type;
        final Subject<Object, Object> subject;

        Receiver(Class<?> type, Subject<Object, Object> subject) {
            this.type = type;
            this.subject = subject;
        }
    }
}
