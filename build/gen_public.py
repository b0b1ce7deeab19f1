#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml from what res/ defines.

Run from the project's root after adding a resource: python3 build/gen_public.py
Every resource is pinned to its value in the given R.java (aapt must not pick its own ids), and
every @+id/ of a layout is declared in ids.xml, since aapt 1 reads public.xml before the layouts.
"""
import os, re, sys

R_JAVA = 'src/main/java/com/zalnoro/www/ui/R.java'
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
	'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'integer': 'integer', 'bool': 'bool'}
GENERATED = ('public.xml', 'ids.xml')


def r_values():
	found, kind = {}, None
	for m in re.finditer(r'class (\w+)|int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', open(R_JAVA, encoding='utf-8').read()):
		if m.group(1):
			kind = m.group(1)
		else:
			found[(kind, m.group(2))] = m.group(3)
	return found


def defined():
	res, ids = set(), set()
	for folder in sorted(os.listdir('res')):
		kind = folder.split('-')[0]
		for f in sorted(os.listdir(os.path.join('res', folder))):
			path = os.path.join('res', folder, f)
			text = open(path, encoding='utf-8', errors='replace').read() if not f.endswith('.png') else ''
			if kind == 'values':
				if f in GENERATED:
					continue
				for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
					if tag in VALUE_TAGS:
						res.add((VALUE_TAGS[tag], name))
				res.update((t, n) for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text))
				res.update((t, n) for n, t in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text))
			else:
				res.add((kind, f.split('.')[0]))
			ids.update(re.findall(r'@\+id/(\w+)', text))
	res.update(('id', i) for i in ids)
	return res, ids


def main():
	given = r_values()
	res, ids = defined()
	values = {(t, n): given.get((t, n.replace('.', '_'))) for t, n in res}
	missing = sorted(k for k in res if not values[k])
	if missing:
		sys.exit('not in R.java: ' + ', '.join(t + '/' + n for t, n in missing))
	with open('res/values/public.xml', 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/gen_public.py: each resource keeps its R.java id. -->\n<resources>\n')
		for t, n in sorted(res, key=lambda k: values[k]):
			out.write(f'\t<public type="{t}" name="{n}" id="{values[(t, n)]}"/>\n')
		out.write('</resources>\n')
	with open('res/values/ids.xml', 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/gen_public.py: the view ids that the layouts declare. -->\n<resources>\n')
		for n in sorted(ids):
			out.write(f'\t<item type="id" name="{n}"/>\n')
		out.write('</resources>\n')


if __name__ == '__main__':
	main()
