/*
 * Result type returned by Simulator calls; it has no fields or methods.
 */
package club.bramefen.loademup.api.object;

public class SimulationResult {
}
