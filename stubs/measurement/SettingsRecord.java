package measurement;

/**
 * Stand-in for the body-scale version of the ryfit Bluetooth library (not in the tree): a stored
 * scale setting, which WeightMeasureActivity receives but does not read.
 */
public class SettingsRecord {
}
