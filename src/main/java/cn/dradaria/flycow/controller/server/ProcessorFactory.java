/*
 * Lazily creates one shared factory and maps integer data-type codes to processors, building a
 * fresh instance on every call. On the server side only codes 1, 2 and 5 get dedicated processors
 * and every other code falls to the file processor. On the client side codes 4, 30 and 5 and any
 * unlisted code get the contact processor, 11 to 17 get the app-data processor and 18 gets the
 * Wi-Fi processor.
 */
package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.controller.client.AppdataClientProcessor;
import cn.dradaria.flycow.controller.client.CallLogClientProcessor;
import cn.dradaria.flycow.controller.client.ClientProcessor;
import cn.dradaria.flycow.controller.client.ContactClientProcessor;
import cn.dradaria.flycow.controller.client.SmsClientProcessor;
import cn.dradaria.flycow.controller.client.WifiClientProcessor;

public class ProcessorFactory {
    private static ProcessorFactory factory = null;

    private ProcessorFactory() {
    }

    public static ProcessorFactory getProcessor() {
        if (factory == null) {
            factory = new ProcessorFactory();
        }
        return factory;
    }

    public ServerProcessor buildServerProcessor(int type) {
        ServerProcessor pro = null;
        // One code can pick different kinds on each side: type 4 yields a FileServerProcessor here
        // but a ContactClientProcessor in buildClientProcessor.
        switch (type) {
        case 1:
            pro = new SMSServerProcessor();
            break;
        case 2:
            pro = new CallLogServerProcessor();
            break;
        case 5:
            pro = new ContactServerProcessor();
            break;
        case 4:
        case 30:
        default:
            pro = new FileServerProcessor();
            break;
        }

        return pro;
    }

    public ClientProcessor buildClientProcessor(int type) {
        ClientProcessor pro = null;
        switch (type) {
        case 1:
            pro = new SmsClientProcessor();
            break;
        case 2:
            pro = new CallLogClientProcessor();
            break;
        case 4:
        case 30:
            pro = new ContactClientProcessor();
            break;
        case 5:
            pro = new ContactClientProcessor();
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
            // The type is passed on, so this one processor class serves all seven codes.
            pro = new AppdataClientProcessor(type);
            break;
        case 18:
            pro = new WifiClientProcessor(type);
            break;
        default:
            pro = new ContactClientProcessor();
            break;
        }

        return pro;
    }
}
