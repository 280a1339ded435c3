/*
 * Empty marker interface for board configuration views; it declares no methods.
 */
package calbenix.view;

public interface BoardConfigurationView
{

}
