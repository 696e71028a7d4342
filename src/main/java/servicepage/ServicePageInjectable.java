/*
 * Declares the one injection entry point a component offers for ServicePageFragment.
 */
package servicepage;

import dk.jp.android.features.servicepageView.ServicePageFragment;

/**
 * The component that injects ServicePageFragment; its Hilt_ superclass casts the component to this type.
 */
public interface ServicePageInjectable {
  void inject(ServicePageFragment servicePageFragment);
}
