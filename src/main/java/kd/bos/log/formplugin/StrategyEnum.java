package kd.bos.log.formplugin;

/**
 * How the operation log's Elasticsearch indexes roll over, as stored in t_log_index.fstrategy.
 */
public enum StrategyEnum {
    NO_ONE("0"), TIME("1"), CAPACITY("2"), TIMEWITHCAPACITY("3");

    private final String value;

    StrategyEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
