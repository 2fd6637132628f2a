// Replacement of the runtime library's MQTT client (stubs/), on Eclipse Paho.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** Raises <EventName>_Connected (Success), _Disconnected and _MessageArrived (Topic, Payload) on the JavaFX thread. */
public class MqttAsyncClientWrapper extends AbsObjectWrapper<MqttAsyncClient> {
    private BA ba;
    private String eventName;

    public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws MqttException {
        this.ba = ba;
        this.eventName = eventName.toLowerCase();
        setObject(new MqttAsyncClient(serverURI, clientId, new MemoryPersistence()));
        getObject().setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
                raise("_disconnected");
            }

            public void messageArrived(String topic, MqttMessage message) {
                raise("_messagearrived", topic, message.getPayload());
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    private void raise(String event, Object... params) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
    }

    /**
     * Only Connect without options exists here; the library also has Connect2, which takes
     * connection options.
     */
    public void Connect() throws MqttException {
        getObject().connect(null, new IMqttActionListener() {
            public void onSuccess(IMqttToken token) {
                raise("_connected", true);
            }

            public void onFailure(IMqttToken token, Throwable cause) {
                raise("_connected", false);
            }
        });
    }

    public boolean IsInitialized() {
        return getObject() != null;
    }

    /** Ends the client; it is no longer initialized. */
    public void Close() throws MqttException {
        MqttAsyncClient client = getObject();
        setObject(null);
        if (client.isConnected()) client.disconnectForcibly(0, 1000);
        client.close(true);
    }

    public boolean getConnected() {
        return getObject() != null && getObject().isConnected();
    }

    /**
     * The library's client also has Unsubscribe, which this stub lacks.
     */
    public void Subscribe(String topic, int qos) throws MqttException {
        getObject().subscribe(topic, qos);
    }

    public void Publish(String topic, byte[] payload) throws MqttException {
        Publish2(topic, payload, 0, false);
    }

    public void Publish2(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        getObject().publish(topic, payload, qos, retained);
    }
}
