package cz.beldedor.apppackage.bus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.a.b;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class BusModule {

    @Provides
    @Singleton
    public b provideBus() {
        return new CardExpirationBus("CardExpirationBus");
    }

    private static class CardExpirationBus extends b {

        private static final Looper mainLooper = Looper.getMainLooper();

        private final Handler handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                c(msg.obj);
            }
        };

        private CardExpirationBus(String name) {
            super(name);
        }

        /**
         * Calls super.c only on the main thread. From any other thread the event is queued to the
         * main-looper handler, whose handleMessage re-enters c on the main thread.
         */
        @Override
        public void c(Object event) {
            if (Looper.myLooper() == mainLooper) {
                super.c(event);
            } else {
                Message message = handler.obtainMessage(0, event);
                handler.sendMessage(message);
            }
        }
    }
}
