/*
 * Holds a host and a title with int codes for a set of permissions, and toStatus turns each code
 * into a Status: 0 is allow, 1 is deny, and 2 or any other value is ask. The no-argument
 * constructor keeps the field defaults: id -1, out at 0, and every other code at 2. Only id, host
 * and audio have setters.
 */
package com.norvanex.modulebase.events;

public class PowerBean {

    /**
     * The ordinal order here (deny 0, ask 1, allow 2) differs from the int codes that toStatus
     * reads, so ordinal() cannot convert in either direction.
     */
    public enum Status{
        deny,ask,allow
    }
    int id = -1;
    String host;
    String title;
    int app = 2;
    int download = 2;
    int audio = 2;
    int alert = 2;
    int video = 2;
    int copy = 2;
    int out = 0;
    int pace = 2;
    int fir = 2;
    int two = 2;

    /**
     * The parameter order differs from the field order: audio comes before app, and download comes
     * after pace, so callers must follow this signature.
     */
    public PowerBean(int id, String host, String title, int audio, int app,
                     int alert, int video, int copy, int out, int pace, int download, int fir, int two) {
        this.id = id;
        this.host = host;
        this.title = title;
        this.app = app;
        this.alert = alert;
        this.video = video;
        this.copy = copy;
        this.out = out;
        this.pace = pace;
        this.download = download;
        this.fir = fir;
        this.two = two;
    }

    public PowerBean() {
    }

    /**
     * For example, toStatus(1) gives deny, while toStatus(-1) or toStatus(5) hits the default
     * label, falls through into case 2 and gives ask.
     */
    private Status toStatus(int num){
        switch (num){
            case 0:
                return Status.allow;
            case 1:
                return Status.deny;
            default:
            case 2:
                return Status.ask;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTitle() {
        return title;
    }

    public Status getAlertStatus() {
        return toStatus(alert);
    }

    public Status getAppStatus() {
        return toStatus(app);
    }

    public Status getAudioStatus() {
        return toStatus(audio);
    }

    public Status getCopyStatus() {
        return toStatus(copy);
    }

    public Status getDownloadStatus() {
        return toStatus(download);
    }

    public Status getFirStatus() {
        return toStatus(fir);
    }

    public Status getOutStatus() {
        return toStatus(out);
    }

    public Status getPaceStatus() {
        return toStatus(pace);
    }

    public Status getTwoStatus() {
        return toStatus(two);
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

}
