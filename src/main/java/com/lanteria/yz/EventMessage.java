package com.lanteria.yz;

/**
 * Event posted on the EventBus between screens.
 * <p>
 * message (also read as tag or key): "paySuccess…", "drawup", "hot", "6" (city switched), "" (right
 * menu pick) or a channel id (search screen pick); type: the second number, e.g. the picked tab
 * position; code (also read as action or subType): 0 closes the right menu, 1 opens it, 6 reloads,
 * 9 city switch done; position and value: the search screen's picked channel.
 */
public class EventMessage {

    private String message;
    private int type;
    private int code;
    /** Set only for a channel pick (the search screen); null otherwise. */
    private String position;
    private String value;
    private boolean flag;

    public EventMessage(String message) {
        this.message = message;
    }

    public EventMessage(String message, int type, int code) {
        this.message = message;
        this.type = type;
        this.code = code;
    }

    /**
     * A search-page channel shortcut: the channel tag, its slot number as position (TalentFragment
     * selects that channel tab) and a value.
     */
    public EventMessage(String message, String position, String value) {
        this.message = message;
        this.position = position;
        this.value = value;
    }

    public EventMessage(int action, String message) {
        this.code = action;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return message;
    }

    public String getKey() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getAction() {
        return code;
    }

    public int getSubType() {
        return code;
    }

    public String getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isNotify() {
        return flag;
    }
}
