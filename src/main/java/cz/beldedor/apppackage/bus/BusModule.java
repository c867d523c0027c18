package cz.beldedor.apppackage.bus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class BusModule {

    @Provides
    @Singleton
    public Bus provideBus() {
        return new CardExpirationBus("CardExpirationBus");
    }

    private static class CardExpirationBus extends Bus {

        private static final Looper mainLooper = Looper.getMainLooper();

        private final Handler handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                CardExpirationBus.this.post(msg.obj);
            }
        };

        private CardExpirationBus(String name) {
            super(name);
        }

        /**
         * Calls super.post only on the main thread. From any other thread the event is queued to the
         * main-looper handler, whose handleMessage re-enters post on the main thread.
         */
        @Override
        public void post(Object event) {
            if (Looper.myLooper() == mainLooper) {
                super.post(event);
            } else {
                Message message = handler.obtainMessage(0, event);
                handler.sendMessage(message);
            }
        }
    }
}
