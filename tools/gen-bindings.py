#!/usr/bin/env python3
"""Data and view binding for the Maven build, as Android's build makes them (no annotation processor here).

args: <app res dir> <processed res dir> <java out dir> <app package>
- Copies the res dir; each layout in <layout> form loses its wrapper and <data>, its root view gets the tag
  "layout[-qualifier]/NAME_0", and its binding expressions (@{...}) move into the binding class.
- Writes databinding.<Name>Binding for every layout: for <layout> ones an abstract ViewDataBinding with view fields
  by id, included layouts as nested bindings and the <data> variables, plus <Name>Binding[Qualifier]Impl per
  folder; for the others a ViewBinding.
- `<data class="...">` names the binding class, as in Android's data binding.
- Binding expressions: `@{var.a.b}` on text, `@{var.a}` on visibility as a boolean, and `@{var}` as a setter (on an
  include: the included layout's variable). A LiveData read as `var.live.value.x` is observed while the binding has a
  lifecycle owner (passed on to included data-binding layouts); `@={var.a.b}` on an EditText's text also sets what
  the user types back on var.a.
"""
import os, re, shutil, sys
from xml.dom import minidom

RES, OUT_RES, OUT_JAVA, PKG = sys.argv[1:5]
ANDROID = 'http://schemas.android.com/apk/res/android'
DATA_CLASSES = set()
VIEW_PKG = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}


def camel(name, first_upper=False):
    if len(name) == 1:  # a one-letter id (B, C, ...) is its field's name as it is
        return name
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    # an id written with a capital first letter (the anti-fraud form's short ids, "F", "T") keeps it
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].upper() + s[1:] if first_upper else s


def view_type(tag):
    if '.' in tag:
        return tag
    if tag in VIEW_PKG:
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    if tag in ('fragment', 'merge'):
        return 'android.view.View'
    return 'android.widget.' + tag


def elements(node):
    for c in node.childNodes:
        if c.nodeType == c.ELEMENT_NODE:
            yield c
            yield from elements(c)


class Layout:
    def __init__(self, name):
        self.name, self.variants, self.data = name, {}, False
        self.cls = camel(name, True) + 'Binding'
        self.fields, self.variables, self.imports = {}, {}, {}

    def field_type(self, el):
        if el.tagName == 'include':
            return camel(el.getAttribute('layout').split('/')[-1], True) + 'Binding'
        if el.tagName == 'ViewStub' and self.data:
            return 'androidx.databinding.ViewStubProxy'
        return view_type(el.getAttribute('class') if el.tagName == 'view' else el.tagName)


def process(path, folder, name, layouts):
    doc = minidom.parse(path)
    top = doc.documentElement
    lay = layouts.setdefault(name, Layout(name))
    if top.tagName == 'layout':
        lay.data = True
        data = [e for e in top.childNodes if e.nodeType == e.ELEMENT_NODE and e.tagName == 'data']
        for d in data:
            if d.getAttribute('class'):
                lay.cls = d.getAttribute('class').split('.')[-1]
            for e in d.getElementsByTagName('import'):
                t = e.getAttribute('type')
                lay.imports[e.getAttribute('alias') or t.split('.')[-1]] = t
            for e in d.getElementsByTagName('variable'):
                lay.variables[e.getAttribute('name')] = e.getAttribute('type')
        root = next(e for e in top.childNodes if e.nodeType == e.ELEMENT_NODE and e.tagName != 'data')
        for k, v in list(top.attributes.items()):
            if k.startswith('xmlns') and not root.hasAttribute(k):
                root.setAttribute(k, v)
        root.setAttribute('android:tag', f'{folder}/{name}_0')
    else:
        root = top
    exprs, twoway = [], set()
    for el in [root] + list(elements(root)):
        for k, v in list(el.attributes.items()):
            if v.startswith('@{') or v.startswith('@={'):
                el.removeAttribute(k)
                exprs.append((el, k, v[v.index('{') + 1:-1].strip()))
                if v.startswith('@={'):
                    twoway.add((el.getAttribute('android:id').split('/')[-1], k, exprs[-1][2]))
    ids = {}
    for el in [root] + list(elements(root)):
        i = el.getAttribute('android:id')
        if i.startswith('@+id/') or i.startswith('@id/'):
            ids.setdefault(i.split('/')[-1], el)
    for i, el in ids.items():
        if el is root and lay.data:
            continue
        lay.fields.setdefault(camel(i), (i, lay.field_type(el)))
    lay.variants[folder] = dict(root=root, ids=ids, exprs=exprs, twoway=twoway)
    with open(os.path.join(OUT_RES, folder, name + '.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + root.toxml())


def setter(attr):
    return 'set' + camel(attr.split(':')[-1], True)


def expr_java(lay, expr):
    """`a.b.c` on the variables -> a null-safe Java read of getB().getC() (Kotlin properties)."""
    parts = expr.split('.')
    if parts[0] not in lay.variables or not all(re.fullmatch(r'\w+', p) for p in parts):
        return None
    code = 'm' + parts[0][:1].upper() + parts[0][1:]
    for p in parts[1:]:
        code = f'({code} == null ? null : {code}.get{p[:1].upper()}{p[1:]}())'
    return code


def write_data(lay):
    fields = sorted(lay.fields.items())
    vars_ = [(n, lay.imports.get(t, t)) for n, t in lay.variables.items()]
    R = f'{PKG}.R'
    out = [f'package databinding;\n', 'import android.view.LayoutInflater;', 'import android.view.View;',
           'import android.view.ViewGroup;', 'import androidx.databinding.DataBindingComponent;',
           'import androidx.databinding.ViewDataBinding;\n',
           '/** Generated by tools/gen-bindings.py from layout ' + lay.name + '. */',
           f'public abstract class {lay.cls} extends ViewDataBinding {{']
    out += [f'  public final {t} {f};' for f, (_, t) in fields]
    out += [f'  protected {t} m{n[:1].upper()}{n[1:]};' for n, t in vars_]
    params = ''.join(f', {t} {f}' for f, (_, t) in fields)
    out.append(f'\n  protected {lay.cls}(Object bindingComponent, View root, int localFieldCount{params}) {{')
    out.append('    super(bindingComponent, root, localFieldCount);')
    out += [f'    this.{f} = {f};' for f, _ in fields]
    out.append('  }\n')
    for n, t in vars_:
        N = n[:1].upper() + n[1:]
        out.append(f'  public abstract void set{N}({t} {n});\n')
        out.append(f'  public {t} get{N}() {{\n    return m{N};\n  }}\n')
    out.append(f'''  public static {lay.cls} inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {{
    return ViewDataBinding.<{lay.cls}>inflateInternal(inflater, {R}.layout.{lay.name}, root, attachToRoot, null);
  }}

  public static {lay.cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {lay.cls} bind(View view) {{
    return ({lay.cls}) bind((DataBindingComponent) null, view, {R}.layout.{lay.name});
  }}
}}
''')
    save(lay.cls, out)
    for folder, v in lay.variants.items():
        q = folder[len('layout'):].strip('-')
        impl = lay.cls + (camel(q, True) if q else '') + 'Impl'
        args = []
        for f, (i, t) in fields:
            if i not in v['ids']:
                args.append('null')
            elif t.endswith('Binding'):
                args.append(f'{t}.bind(root.findViewById({R}.id.{i}))')
            elif t == 'androidx.databinding.ViewStubProxy':
                args.append(f'new androidx.databinding.ViewStubProxy((android.view.ViewStub) root.findViewById({R}.id.{i}))')
            else:
                args.append(f'({t}) root.findViewById({R}.id.{i})')
        # LiveData read in an expression (`var.live.value.x`): observed, so a new value binds again.
        lives = []
        for _, _, e in v['exprs']:
            parts = e.split('.')
            if 'value' in parts[2:] and expr_java(lay, e) is not None:
                live = '.'.join(parts[:parts.index('value', 2)])
                if live not in lives:
                    lives.append(live)
        body = [f'package databinding;\n', 'import android.view.View;',
                'import androidx.databinding.DataBindingComponent;\n',
                f'/** Generated by tools/gen-bindings.py from {folder}/{lay.name}. */',
                f'public class {impl} extends {lay.cls} {{', '  private boolean dirty = true;\n',
                f'  public {impl}(DataBindingComponent bindingComponent, View root) {{',
                f'    super(bindingComponent, root, {len(lives)}{"".join(", " + a for a in args)});',
                '    setRootTag(root);']
        # Two-way `@={var.a.b}` on an EditText's text: what the user types is set back on var.a.
        for el, attr, e in v['exprs']:
            i = el.getAttribute('android:id').split('/')[-1]
            parts = e.split('.')
            if attr.endswith(':text') and (i, attr, e) in v.get('twoway', ()) and camel(i) in lay.fields and len(parts) > 1 \
                    and expr_java(lay, '.'.join(parts[:-1])) is not None:
                last = parts[-1]
                body.append(f'''    this.{camel(i)}.addTextChangedListener(new android.text.TextWatcher() {{
      @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {{}}
      @Override public void onTextChanged(CharSequence s, int a, int b, int c) {{}}
      @Override public void afterTextChanged(android.text.Editable s) {{
        var owner = {expr_java(lay, '.'.join(parts[:-1]))};
        if (owner != null) owner.set{last[:1].upper()}{last[1:]}(s.toString());
      }}
    }});''')
        body += ['    invalidateAll();', '  }\n']
        includes = [camel(i) for i, el in v['ids'].items() if el.tagName == 'include' and lay.fields.get(camel(i), ('', ''))[1] in DATA_CLASSES]
        if includes:
            body.append('  @Override\n  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner owner) {\n'
                        '    super.setLifecycleOwner(owner);\n' + ''.join(f'    if ({f} != null) {f}.setLifecycleOwner(owner);\n' for f in includes) + '  }\n')
        for n, t in vars_:
            N = n[:1].upper() + n[1:]
            body.append(f'  @Override\n  public void set{N}({t} {n}) {{\n    m{N} = {n};\n    invalidateAll();\n  }}\n')
        body.append(f'  @Override\n  public boolean setVariable(int variableId, Object variable) {{\n    return false;\n  }}\n')
        body.append('  @Override\n  public void invalidateAll() {\n    dirty = true;\n    requestRebind();\n  }\n')
        body.append('  @Override\n  public boolean hasPendingBindings() {\n    return dirty;\n  }\n')
        body.append('  @Override\n  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n'
                    f'    if (localFieldId >= {len(lives)}) return false;\n    dirty = true;\n    return true;\n  }}\n')
        ex = [f'    updateLiveDataRegistration({n}, {expr_java(lay, live)});' for n, live in enumerate(lives)]
        for el, attr, e in v['exprs']:
            i = el.getAttribute('android:id').split('/')[-1]
            target = 'getRoot()' if el is v['root'] else (camel(i) if camel(i) in lay.fields else None)
            code = expr_java(lay, e)
            if target is None or code is None:
                continue
            t = view_type(el.tagName)
            if el.tagName == 'include':
                ex.append(f'    if ({target} != null) {target}.{setter(attr)}({code});')
            elif attr.endswith(':visibility'):
                ex.append(f'    (({t}) {target}).setVisibility(Boolean.TRUE.equals({code}) ? View.VISIBLE : View.GONE);')
            elif attr.endswith(':text') and (i, attr, e) in v.get('twoway', ()):
                # As Android's TextViewBindingAdapter: text the field already shows is not set again, so the
                # two-way watcher does not set the same value back (and rebind) without end.
                ex.append(f'    {{ Object value = {code}; String text = value == null ? "" : String.valueOf(value); '
                          f'if (!text.contentEquals((({t}) {target}).getText())) (({t}) {target}).setText(text); }}')
            elif attr.endswith(':text'):
                ex.append(f'    {{ Object value = {code}; (({t}) {target}).setText(value == null ? null : String.valueOf(value)); }}')
            else:
                ex.append(f'    (({t}) {target}).{setter(attr)}({code});')
        body.append('  @Override\n  protected void executeBindings() {\n    dirty = false;\n' + '\n'.join(ex) + '\n  }\n}\n')
        save(impl, body)


def write_view(lay):
    v = lay.variants.get('layout') or next(iter(lay.variants.values()))
    root_t = view_type(v['root'].tagName)
    fields = sorted(lay.fields.items())
    R = f'{PKG}.R'
    args = []
    for f, (i, t) in fields:
        find = f'rootView.findViewById({R}.id.{i})'
        args.append(f'{t}.bind({find})' if t.endswith('Binding') else f'({t}) {find}')
    out = ['package databinding;\n', 'import android.view.LayoutInflater;', 'import android.view.View;',
           'import android.view.ViewGroup;', 'import androidx.viewbinding.ViewBinding;\n',
           '/** Generated by tools/gen-bindings.py from layout ' + lay.name + '. */',
           f'public final class {lay.cls} implements ViewBinding {{', f'  private final {root_t} rootView;']
    out += [f'  public final {t} {f};' for f, (_, t) in fields]
    out.append(f'\n  private {lay.cls}({root_t} rootView{"".join(f", {t} {f}" for f, (_, t) in fields)}) {{')
    out.append('    this.rootView = rootView;')
    out += [f'    this.{f} = {f};' for f, _ in fields]
    out.append(f'''  }}

  @Override
  public {root_t} getRoot() {{
    return rootView;
  }}

  public static {lay.cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {lay.cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
    View root = inflater.inflate({R}.layout.{lay.name}, parent, false);
    if (attachToParent) {{
      parent.addView(root);
    }}
    return bind(root);
  }}

  public static {lay.cls} bind(View rootView) {{
    return new {lay.cls}(({root_t}) rootView{"".join(", " + a for a in args)});
  }}
}}
''')
    save(lay.cls, out)


def save(cls, lines):
    with open(os.path.join(OUT_JAVA, 'databinding', cls + '.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines))


if __name__ == '__main__':
    shutil.rmtree(OUT_RES, ignore_errors=True)
    shutil.copytree(RES, OUT_RES)
    shutil.rmtree(os.path.join(OUT_JAVA, 'databinding'), ignore_errors=True)
    os.makedirs(os.path.join(OUT_JAVA, 'databinding'))
    layouts = {}
    for folder in sorted(os.listdir(RES)):
        if folder == 'layout' or folder.startswith('layout-'):
            for fn in sorted(os.listdir(os.path.join(RES, folder))):
                if fn.endswith('.xml'):
                    process(os.path.join(RES, folder, fn), folder, fn[:-4], layouts)
    DATA_CLASSES.update(l.cls for l in layouts.values() if l.data)
    for lay in layouts.values():
        (write_data if lay.data else write_view)(lay)
    print(f'gen-bindings: {sum(l.data for l in layouts.values())} data binding and '
          f'{sum(not l.data for l in layouts.values())} view binding layouts')
