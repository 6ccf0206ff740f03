package com.telmezo.standin;

/**
 * Starts the stand-ins for the app's servers on 127.0.0.1, wired together: the REST API and ads
 * server (RestServer) and the Pusher realtime service (RealtimeServer), and sets the system
 * properties that point the app at them. Tests start them in-process; main() runs them alone.
 */
public class StandIns {

    public static final String API_URL_PROPERTY = "telmezo.api.url";
    public static final String ADS_URL_PROPERTY = "telmezo.ads.url";
    public static final String REALTIME_HOST_PROPERTY = "telmezo.realtime.host";
    public static final String REALTIME_PORT_PROPERTY = "telmezo.realtime.port";

    private final RealtimeServer _realtime;
    private final RestServer _rest;

    private StandIns(RealtimeServer realtime, RestServer rest) {
        _realtime = realtime;
        _rest = rest;
    }

    /**
     * Both servers on free ports.
     */
    public static StandIns start() throws Exception {
        RealtimeServer realtime = new RealtimeServer(0);
        realtime.start();

        RestServer rest = new RestServer(0, realtime);
        rest.start();

        return new StandIns(realtime, rest);
    }

    public RestServer getRest() {
        return _rest;
    }

    public RealtimeServer getRealtime() {
        return _realtime;
    }

    /**
     * Points the app's settings at the running servers.
     */
    public void setSystemProperties() {
        System.setProperty(API_URL_PROPERTY, _rest.getBaseUrl());
        System.setProperty(ADS_URL_PROPERTY, _rest.getBaseUrl());
        System.setProperty(REALTIME_HOST_PROPERTY, _realtime.getHost());
        System.setProperty(REALTIME_PORT_PROPERTY, String.valueOf(_realtime.getPort()));
    }

    public void stop() throws InterruptedException {
        _rest.stop();
        _realtime.stop();
    }

    /**
     * Runs the servers until the process is ended, printing the settings for the app.
     */
    public static void main(String[] args) throws Exception {
        final StandIns standIns = start();
        standIns.setSystemProperties();

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    standIns.stop();
                } catch (InterruptedException e) {
                    // ending anyway
                }
            }
        });

        for (String name : new String[] {API_URL_PROPERTY, ADS_URL_PROPERTY, REALTIME_HOST_PROPERTY, REALTIME_PORT_PROPERTY}) {
            System.out.println("-D" + name + "=" + System.getProperty(name));
        }

        Thread.sleep(Long.MAX_VALUE);
    }
}
