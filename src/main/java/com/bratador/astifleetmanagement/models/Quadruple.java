/*
 * Groups four values of independent types into one immutable holder; the constructor sets them
 * once, and four getters read them back by position.
 */
package com.bratador.astifleetmanagement.models;

public class Quadruple<compt1, compt2, compt3, compt4> {
    /**
     * Final fields fix which objects are held, but those objects can still change; null is
     * accepted for any component.
     */
    private final compt1 component1;
    private final compt2 component2;
    private final compt3 component3;
    private final compt4 component4;

    public Quadruple(compt1 component1, compt2 component2, compt3 component3, compt4 component4) {
        this.component1 = component1;
        this.component2 = component2;
        this.component3 = component3;
        this.component4 = component4;
    }

    public compt1 getComponent1() {
        return component1;
    }

    public compt2 getComponent2() {
        return component2;
    }

    public compt3 getComponent3() {
        return component3;
    }

    public compt4 getComponent4() {
        return component4;
    }
}
